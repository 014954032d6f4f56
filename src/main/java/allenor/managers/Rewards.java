package allenor.managers;

/**
 * The side a reward is paid for.
 */
public enum Rewards {
	Murderer,
	ACCOMPLICE,
	DETECTIVE;
}
