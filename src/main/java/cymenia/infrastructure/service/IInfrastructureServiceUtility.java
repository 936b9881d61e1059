package cymenia.infrastructure.service;

/**
 * Hands out the services through which parsed objects are stored and looked up.
 */
public interface IInfrastructureServiceUtility {
	INetworkService getNetworkService();

	ILineService getLineService();

	IInfrastructureElementService getInfrastructureElementService();

	ISignallingService getSignallingService();

	IOperationalPointService getOperationalPointService();
}
