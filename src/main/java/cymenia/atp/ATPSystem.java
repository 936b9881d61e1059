/*
 * Lists the train protection systems a route can be tagged with; ETCS3 is the only one.
 */
package cymenia.atp;

public enum ATPSystem {
	ETCS3
}
