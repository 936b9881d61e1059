/*
 * Hands out each infrastructure service; the in-memory implementation returns itself from every
 * getter.
 */
package cymenia.infrastructure.service;

public interface IInfrastructureServiceUtility {
	INetworkService getNetworkService();

	ILineService getLineService();

	IInfrastructureElementService getInfrastructureElementService();

	ISignallingService getSignallingService();

	IOperationalPointService getOperationalPointService();
}
