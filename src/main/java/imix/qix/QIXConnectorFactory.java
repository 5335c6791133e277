/*
 * Chooses the connector side from network options: an acceptor option yields an IXAcceptor, any
 * other yields an IXInitiator. The list form decides from the first option alone; an initiator
 * then receives the whole list, while an acceptor is built from that first option only.
 */
package imix.qix;

import imix.internal.connection.ConnectionHandler;
import imix.internal.connection.Connector;
import imix.internal.connection.ConnectorFactory;
import imix.internal.connection.NetworkOption;
import imix.internal.connection.NetworkOptionException;
import imix.ix.IXAcceptor;
import imix.ix.IXInitiator;

import java.util.List;

public class QIXConnectorFactory<T> implements ConnectorFactory {

  public QIXConnectorFactory() {

  }

  public Connector create(NetworkOption networkOption,
      ConnectionHandler handler) throws NetworkOptionException {

    Connector connector = null;
    if (networkOption.isAcceptor()) {
      connector = buildIXAcceptor(networkOption, handler);
    } else {
      connector = buildIXConnector(networkOption, handler);
    }
    return connector;
  }

  private Connector buildIXAcceptor(NetworkOption networkOption,
      ConnectionHandler handler) throws NetworkOptionException {
    return new IXAcceptor(networkOption, handler);
  }

  private Connector buildIXConnector(NetworkOption networkOption,
      ConnectionHandler handler) throws NetworkOptionException {
    return new IXInitiator(networkOption, handler);
  }

  /**
   * List overload that passes every option to the initiator; only the list form of create calls
   * it.
   */
  private Connector buildIXConnector(List<NetworkOption> networkOptions,
      ConnectionHandler handler) throws NetworkOptionException {
    return new IXInitiator(networkOptions, handler);
  }

  public Connector create(List<NetworkOption> networkOptions,
      ConnectionHandler handler) throws NetworkOptionException {

    Connector connector = null;
    // The first entry decides the role for the whole list, and an empty list makes get(0) throw
    // IndexOutOfBoundsException before any connector is built.
    NetworkOption networkOption = networkOptions.get(0);
    if (networkOption.isAcceptor()) {
      connector = buildIXAcceptor(networkOption, handler);
    } else {
      connector = buildIXConnector(networkOptions, handler);
    }
    return connector;
  }
}
