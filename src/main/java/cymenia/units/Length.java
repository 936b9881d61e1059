/*
 * Holds a distance as metres in a double; static factories convert kilometres, centimetres or
 * millimetres into metres, and the getters convert back. Calls to add and substract return a new
 * Length and leave both operands unchanged. Both equals and hashCode round to whole micrometres,
 * so equal lengths share a hash. compareTo compares the exact doubles, so it can return nonzero
 * for lengths that equals treats as equal.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Length implements Serializable, Comparable<Length> {

    private static final long serialVersionUID = 1L;
    private double meter;

    public double getMeter() {
        return this.meter;
    }

    public double getKilometer() {
        return this.meter / 1000;
    }

    public double getCentimeter() {
        return this.meter * 100;
    }

    public double getMillimeter() {
        return this.meter * 1000;
    }

    /**
     * Private, so every instance comes from one of the static factories.
     */
    private Length(double meter) {
        this.meter = meter;
    }

    public static Length fromMeter(double meter) {
        return new Length(meter);
    }

    public static Length fromKilometer(double kilometer) {
        return new Length(kilometer * 1000);
    }

    public static Length fromCentimeter(double centimeter) {
        // Example: fromCentimeter(250) stores 250 / 100 = 2.5 m.
        return new Length(centimeter / 100);
    }

    public static Length fromMillimeter(double millimeter) {
        return new Length(millimeter / 1000);
    }

    // A negative length stands for "no value".
    public static Length asNull() {
        return fromMeter(-1);
    }

    /**
     * One nanometre rounds to zero micrometres in equals, so this compares equal to a zero
     * length.
     */
    public static Length AsEspsilon() {
        return fromMeter(1e-9);
    }

    public Length substract(Length length) {
        return Length.fromMeter(this.getMeter() - length.getMeter());
    }

    public Length add(Length length) {
        return Length.fromMeter(this.getMeter() + length.getMeter());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Length)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        Length l = (Length) obj;

        // Lengths that round to the same micrometre count as equal.
        if (Math.round(meter * 1e6) == Math.round(l.meter * 1e6)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same micrometre rounding as equals, so lengths that are equal always hash
        // alike.
        return Long.hashCode(Math.round(meter * 1e6));
    }

    @Override
    public String toString() {
        // Rounds to whole metres with comma grouping, so 1234.6 m prints as "1,235 m".
        return String.format(Locale.US, "%,.0f", getMeter()) + " m";
    }

    @Override
    public int compareTo(Length o) {
        if (this.meter == o.meter) {
            return 0;
        } else if (this.meter < o.meter) {
            return -1;
        } else {
            return 1;
        }
    }
}
