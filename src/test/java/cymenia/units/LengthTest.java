/*
 * Tests Length's unit conversions, its equality tolerance and its formatting: zero equals
 * AsEspsilon() but not 2e-6 m, lengths 1e-9 m apart share a hash code, and 1234.6 m prints as
 * "1,235 m".
 */
package cymenia.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LengthTest {
	@Test
	public void convertsComparesAndFormats() {
		assertEquals(2.5, Length.fromMillimeter(2500).getMeter(), 1e-12);
		assertEquals(1500, Length.fromKilometer(1.5).getMeter(), 1e-9);
		assertEquals(0.3, Length.fromCentimeter(30).getMeter(), 1e-12);
		assertEquals(Length.fromMeter(0), Length.AsEspsilon());
		assertNotEquals(Length.fromMeter(0), Length.fromMeter(2e-6));
		assertEquals(Length.fromMeter(1).hashCode(), Length.fromMeter(1 + 1e-9).hashCode());
		assertEquals(-1, Length.fromMeter(1).compareTo(Length.fromMeter(2)));
		assertEquals("1,235 m", Length.fromMeter(1234.6).toString());
	}
}
