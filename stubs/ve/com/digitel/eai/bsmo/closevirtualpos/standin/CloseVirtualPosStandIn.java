package ve.com.digitel.eai.bsmo.closevirtualpos.standin;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.NodeList;

import ve.com.digitel.callclosevirtualpos.util.AppProperties;
import ve.com.digitel.eai.bsmo.closevirtualpos.BatchType;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPos;
import ve.com.digitel.eai.bsmo.closevirtualpos.ErrorMessageType;
import ve.com.digitel.eai.bsmo.closevirtualpos.FunctionalMessageType;
import ve.com.digitel.eai.bsmo.closevirtualpos.PosType;
import ve.com.digitel.eai.bsmo.closevirtualpos.UserType;

/**
 * Stand-in for the payment platform's CloseVirtualPos web service, which can't be had here. It
 * publishes the service on localhost, at the address in the program's properties, logs each
 * request with its SOAP header, and answers from the range it receives: valid dates in order are
 * approved with SUCCESFULL_CODE_VIRTUAL, reversed dates are rejected, and a range date that is not
 * a date in FORMAT_DATE gets an error message.
 */
@WebService(serviceName = "CloseVirtualPos", portName = "CloseVirtualPosSOAP",
		targetNamespace = "http://digitel.com.ve/eai/bsmo/CloseVirtualPos/",
		endpointInterface = "ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPos")
public class CloseVirtualPosStandIn implements CloseVirtualPos {

	private static final Logger logger = Logger.getLogger(CloseVirtualPosStandIn.class);

	/** Codigo con el que se rechaza un rango invertido. */
	public static final String REJECTED_CODE = "001";

	/** Codigo del mensaje de error para una fecha invalida. */
	public static final String INVALID_DATE_CODE = "E01";

	/**
	 * Publica el servicio y lo deja activo hasta que se detenga el proceso.
	 */
	public static void main(String[] args) {
		publish();
	}

	/**
	 * Publica el servicio en la direccion de ENDPOINT_closePortalVirtual (sin "?wsdl").
	 * 
	 * @return el {@link Endpoint} publicado, para detenerlo.
	 */
	@SuppressWarnings("rawtypes")
	public static Endpoint publish() {
		AppProperties.init();
		String address = AppProperties.getProperty("ENDPOINT_closePortalVirtual").replaceFirst("\\?.*$", "");
		Endpoint endpoint = Endpoint.create(new CloseVirtualPosStandIn());
		List<Handler> chain = new ArrayList<Handler>();
		chain.add(new HeaderLogger());
		endpoint.getBinding().setHandlerChain(chain);
		endpoint.publish(address);
		logger.info("Servicio CloseVirtualPos sustituto escuchando en " + address);
		return endpoint;
	}

	/** Descripcion {@inheritDoc} */
	@Override
	public void closeVirtualPos(BatchType batch, PosType pos, UserType user, String paymentType,
			String dateMovementFrom, String dateMovementTo, Holder<FunctionalMessageType> functionalMessage,
			Holder<ErrorMessageType> errorMessage) {
		logger.info("Peticion: batchDate=" + batch.getBatchDate() + ", codePos=" + pos.getCodePos() + ", userId="
				+ user.getUserId() + ", paymentType=" + paymentType + ", desde=" + dateMovementFrom + ", hasta="
				+ dateMovementTo);
		SimpleDateFormat format = new SimpleDateFormat(AppProperties.getProperty("FORMAT_DATE"));
		format.setLenient(false);
		Date from = parse(format, dateMovementFrom);
		Date to = parse(format, dateMovementTo);
		if (from == null || to == null) {
			ErrorMessageType error = new ErrorMessageType();
			error.setCode(INVALID_DATE_CODE);
			error.setMessage("Fecha invalida en el rango " + dateMovementFrom + " - " + dateMovementTo);
			errorMessage.value = error;
			logger.info("Respuesta: error " + error.getCode() + " " + error.getMessage());
			return;
		}
		FunctionalMessageType message = new FunctionalMessageType();
		if (from.after(to)) {
			message.setCode(REJECTED_CODE);
			message.setMessage("Rango rechazado: " + dateMovementFrom + " es posterior a " + dateMovementTo);
		} else {
			message.setCode(AppProperties.getProperty("SUCCESFULL_CODE_VIRTUAL"));
			message.setMessage("POS virtual cerrado del " + dateMovementFrom + " al " + dateMovementTo);
		}
		functionalMessage.value = message;
		logger.info("Respuesta: " + message.getCode() + " " + message.getMessage());
	}

	/**
	 * @return la fecha, o null si el texto entero no es una fecha del formato.
	 */
	private static Date parse(SimpleDateFormat format, String text) {
		if (text == null)
			return null;
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		return (position.getIndex() == text.length()) ? date : null;
	}

	/**
	 * Registra los valores de la cabecera SOAP de cada peticion entrante.
	 */
	private static class HeaderLogger implements SOAPHandler<SOAPMessageContext> {

		@Override
		public boolean handleMessage(SOAPMessageContext context) {
			if (Boolean.FALSE.equals(context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY))) {
				try {
					SOAPHeader header = context.getMessage().getSOAPHeader();
					logger.info("Cabecera: channel=" + text(header, "channel") + ", messageId="
							+ text(header, "messageId") + ", username=" + text(header, "username"));
				} catch (SOAPException e) {
					logger.error("Cabecera ilegible: " + e);
				}
			}
			return true;
		}

		private static String text(SOAPHeader header, String name) {
			if (header == null)
				return null;
			NodeList nodes = header.getElementsByTagNameNS("*", name);
			return (nodes.getLength() == 0) ? null : nodes.item(0).getTextContent();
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
			return null;
		}
	}
}
