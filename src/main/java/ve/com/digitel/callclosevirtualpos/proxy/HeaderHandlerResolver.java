/*
 * Stamps every outbound SOAP request with a Header element that carries the channel, message id
 * and username. The three values are set on the resolver and read by each HeaderHandler only when
 * a message is sent, so the setters must be called before the request goes out; a later change
 * applies to every later message from ports built with this resolver. getHandlerChain builds a
 * one-handler list for each port.
 */
package ve.com.digitel.callclosevirtualpos.proxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.PortInfo;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 * Clase <code>HeaderHandlerResolver</code>.<br>
 * Agrega a cada peticion saliente un elemento de cabecera SOAP con el canal, el identificador del
 * mensaje y el usuario.
 */
public class HeaderHandlerResolver implements HandlerResolver {

	/** Espacio de nombres del elemento de cabecera. */
	private static final String NAMESPACE_URI = "http://digitel.com.ve/eai/header/";

	private String channel;
	private String messageId;
	private String username;

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** Descripcion {@inheritDoc} */
	@Override
	@SuppressWarnings("rawtypes")
	public List<Handler> getHandlerChain(PortInfo portInfo) {
		// A new list and handler on each call, so every port gets its own handler instance, while
		// all of them read this resolver's fields.
		List<Handler> chain = new ArrayList<Handler>();
		chain.add(new HeaderHandler());
		return chain;
	}

	/**
	 * Manejador que escribe la cabecera en los mensajes salientes.
	 */
	private class HeaderHandler implements SOAPHandler<SOAPMessageContext> {

		@Override
		public boolean handleMessage(SOAPMessageContext context) {
			// Only outbound messages are stamped and inbound replies pass untouched;
			// Boolean.TRUE.equals also treats a missing direction property as not outbound.
			if (Boolean.TRUE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))) {
				try {
					SOAPEnvelope envelope = context.getMessage().getSOAPPart().getEnvelope();
					// Reuses an existing header so other header entries are kept, and adds one
					// only when the envelope has none.
					SOAPHeader header = (envelope.getHeader() != null) ? envelope.getHeader() : envelope.addHeader();
					SOAPElement element = header.addChildElement(new QName(NAMESPACE_URI, "Header"));
					// String.valueOf writes the text "null" for a field that was never set,
					// instead of failing.
					element.addChildElement(new QName(NAMESPACE_URI, "channel")).addTextNode(String.valueOf(channel));
					element.addChildElement(new QName(NAMESPACE_URI, "messageId")).addTextNode(String.valueOf(messageId));
					element.addChildElement(new QName(NAMESPACE_URI, "username")).addTextNode(String.valueOf(username));
					// Commits the edited envelope to the message so the added header is what gets
					// sent.
					context.getMessage().saveChanges();
				} catch (SOAPException e) {
					// Wraps the checked SOAPException, which handleMessage cannot throw, so the
					// failure reaches the caller of the service.
					throw new WebServiceException(e);
				}
			}
			// Returning true lets processing continue along the chain for both directions.
			return true;
		}

		@Override
		public boolean handleFault(SOAPMessageContext context) {
			return true;
		}

		@Override
		public void close(MessageContext context) {
		}

		@Override
		public Set<QName> getHeaders() {
			// The handler declares no header names it understands.
			return null;
		}
	}
}
