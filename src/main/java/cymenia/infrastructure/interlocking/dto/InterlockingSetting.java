/*
 * Holds three durations for interlocking timing, a before, an after and a worst-case reaction
 * duration, set once through create and only read afterwards.
 */
package cymenia.infrastructure.interlocking.dto;

import cymenia.units.Duration;

public class InterlockingSetting {
	private Duration beforeDuration;
	private Duration afterDuration;
	private Duration worstCaseReactionDuration;

	private InterlockingSetting(Duration beforeDuration, Duration afterDuration, Duration worstCaseReactionDuration) {
		this.beforeDuration = beforeDuration;
		this.afterDuration = afterDuration;
		this.worstCaseReactionDuration = worstCaseReactionDuration;
	}

	/**
	 * The arguments map in order onto the before, after and worst-case reaction durations.
	 */
	public static InterlockingSetting create(Duration before, Duration after, Duration worstCaseReaction) {
		return new InterlockingSetting(before, after, worstCaseReaction);
	}

	public Duration getBeforeDuration() {
		return beforeDuration;
	}

	public Duration getAfterDuration() {
		return afterDuration;
	}

	public Duration getWorstCaseReactionDuration() {
		return worstCaseReactionDuration;
	}
}
