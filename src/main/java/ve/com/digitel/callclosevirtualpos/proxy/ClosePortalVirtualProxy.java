/*
 * Calls the CloseVirtualPos SOAP operation, building the JAX-WS service lazily and retrying only
 * while that service cannot be built. Spring wires the XStream used for debug dumps, and the
 * setters treat their arguments as property keys for the endpoint, namespace, local part and
 * timeout. init creates the shared service, and execute calls it whenever the service is still
 * null. execute then attaches a fresh header resolver, gets the port, invokes the operation and
 * copies the two output holders into a response. Faults raised by the call itself are not retried
 * and reach the caller.
 */
package ve.com.digitel.callclosevirtualpos.proxy;

import com.thoughtworks.xstream.XStream;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.callclosevirtualpos.util.AppProperties;
import ve.com.digitel.eai.bsmo.closevirtualpos.BatchType;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPos;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPosResponse;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPos_Service;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPos_Type;
import ve.com.digitel.eai.bsmo.closevirtualpos.ErrorMessageType;
import ve.com.digitel.eai.bsmo.closevirtualpos.FunctionalMessageType;
import ve.com.digitel.eai.bsmo.closevirtualpos.PosType;
import ve.com.digitel.eai.bsmo.closevirtualpos.UserType;

public class ClosePortalVirtualProxy {
	
	private static Logger logger = BSSIntLogger.getBSSIntLogger(ClosePortalVirtualProxy.class);
	/**
	 * Built by init and reused by later execute calls; it stays null while construction fails, and
	 * execute treats that as a dropped connection.
	 */
	private Service service;
	private XStream stream;
	/**
	 * Replaced on every attempt that finds a service, taken from that service.
	 */
	private CloseVirtualPos port;
	
	private String endPoint;
	private String namespaceURI, localPart;
	private String timeOut;

	@Autowired
	public void setStream(XStream stream) {
		this.stream = stream;
	}

	/**
	 * Constructor de la Clase
	 */
	public ClosePortalVirtualProxy() {

	}

	public ClosePortalVirtualProxy(String name) {

	}

	/**
	 * Stores the values as given, without the property lookup that the setters perform.
	 */
	public ClosePortalVirtualProxy(CloseVirtualPos_Service service,
			CloseVirtualPos_Type portType,
			String endPoint, String namespaceURI, String localPart, String timeOut) {
		this.service = service;
		this.endPoint = endPoint;
		this.namespaceURI = namespaceURI;
		this.localPart = localPart;
		this.timeOut = timeOut;
	}

	/**
	 * 
	 * Metodo que inicializa el puton del servicio
	 * 
	 * @return void
	 */
	public void init() {
		// Does nothing until AppProperties has loaded; errors are only logged, so a failure leaves
		// service unchanged.
		if (AppProperties.isLoaded()) {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Inicializando Contexto del ClosePortalVirtualProxy");
					logger.debug("EndPoint: " + this.getEndPoint());
					logger.debug("LocalPart: " + this.getLocalPart());
					logger.debug("NamespaceURI: " + this.getNamespaceURI());
					logger.debug("TimeOut: " + this.getTimeOut());
				}
				
				// The endpoint URL is passed as the service location, together with the qualified
				// name built from namespace and local part.
				service = new CloseVirtualPos_Service(new URL(this.getEndPoint()), new QName(this.getNamespaceURI(), this.getLocalPart()));
				if (logger.isDebugEnabled())
					logger.debug("Proxy inicializado correctamente");

			} catch (MalformedURLException mue) {
				logger.error("Error de Comunicacion con el Servicio " + this.getClass().getSimpleName() + ": " + mue.toString());

			} catch (Exception e) {
				logger.error("Error con el Servicio " + this.getClass().getSimpleName() + ": " + e.toString());
			}
		}
	}

	/**
	 * 
	 * Metodo que ejecuta el servicio Web CloseVirtualPos
	 * 
	 * @param batch
	 * @param pos	
	 * @param user
	 * @param paymentType
	 * @param dateMovementFrom
	 * @param dateMovementTo
	 * @throws Exception
	 * @return CloseVirtualPosResponse
	 */
	public CloseVirtualPosResponse execute(BatchType batch,
			PosType pos,
			UserType user,
			String paymentType,
			String dateMovementFrom,
			String dateMovementTo
			) throws Exception {
		if (logger.isDebugEnabled())
			logger.debug("Iniciando invocacion a " + this.getClass().getSimpleName());

		// Both settings must be numeric properties, otherwise valueOf throws before any attempt.
		int int_attempt = Integer.valueOf(AppProperties.getProperty("Attempts_closePortalvirtual"));
		long long_wait_time = Long.valueOf(AppProperties.getProperty("WaitTime_closePortalvirtual"));
		
		CloseVirtualPosResponse closePortalVirtualPosResponse = new CloseVirtualPosResponse();

		Holder<FunctionalMessageType> functionalMessageType = new Holder<FunctionalMessageType>();
		Holder<ErrorMessageType> errorMessageType = new Holder<ErrorMessageType>();

		// With 3 attempts and init failing each time, the count goes 3, 2, 1, 0 after three
		// sleeps, and the exception below is thrown. A success sets it to -1 to leave the loop.
		// With a configured count of 0 or less, a failed first pass drops below zero, so nothing
		// is thrown and the empty response is returned.
		do {
			if (service == null) {
				this.init();
			}

			if (service != null){ // Validacion de conexion caida
				// A new resolver per attempt gives each request its own message id, taken from the
				// current time in milliseconds divided by two.
				HeaderHandlerResolver handlerResolver = new HeaderHandlerResolver();
				handlerResolver.setChannel(AppProperties.getProperty("CHANNEL"));
				handlerResolver.setMessageId(String.valueOf((System.currentTimeMillis() / 2l)));
				handlerResolver.setUsername(AppProperties.getProperty("USERNAME_PAYMENT_SIR"));
				
				// Must come before getCloseVirtualPosSOAP, because a JAX-WS service applies its
				// handler resolver only to ports created afterwards.
				service.setHandlerResolver(handlerResolver);
				
				port = ((CloseVirtualPos_Service) service).getCloseVirtualPosSOAP();
				
				((BindingProvider) port).getRequestContext().put("com.sun.xml.internal.ws.request.timeout", this.getTimeOut());
		
				// stream is used only when debug is enabled, so the XStream must be wired before
				// debug logging is turned on.
				if(logger.isDebugEnabled())
					logger.debug("Pasando valores al servicio CloseVirtualPOS \n"
								+ "Header:" + toText(stream.toXML(handlerResolver)) + "\n"
								+ "Batch: " + toText(stream.toXML(batch)) + "\n"
								+ "POS: " + toText(stream.toXML(pos)) + "\n"
								+ "User: " + toText(stream.toXML(user)) + "\n"
								+ "PaymentType: " + toText(stream.toXML(paymentType)) + "\n"
								+ "DateMovementFrom: " + toText(stream.toXML(dateMovementFrom)) + "\n"
								+ "DateMovementTo: " + toText(stream.toXML(dateMovementTo)) + "\n"
								+ "FunctionalMessage: " + toText(stream.toXML(functionalMessageType)) + "\n"
								+ "ErrorMessage: " + toText(stream.toXML(errorMessageType)));
				
				if(logger.isDebugEnabled())
					logger.debug("Representacion del objeto Service: " + service.toString());
				if(logger.isDebugEnabled())
					logger.debug("Representacion del objeto CloseVirtualPOS: " + port.toString());
			
				// The operation returns its results through the two holders rather than a return
				// value.
				port.closeVirtualPos(
						batch,
						pos,
						user,
						paymentType,
						dateMovementFrom,
						dateMovementTo,
						functionalMessageType,
						errorMessageType
						);
				
				
				closePortalVirtualPosResponse.setFunctionalMessage(functionalMessageType.value);
				closePortalVirtualPosResponse.setErrorMessage(errorMessageType.value);
		
				if(logger.isDebugEnabled())
					logger.debug("Finalizada la llamada al servicio CloseVirtualPos\n"
							+ "Response: " + toText(stream.toXML(closePortalVirtualPosResponse)));
				
				// Ends the loop and keeps the check below from throwing.
				int_attempt=-1;
			} else {
				Thread.sleep(long_wait_time);
				int_attempt--;
			}
		} while (int_attempt > 0);

		// The count reaches exactly 0 only when every attempt found no service.
		if (int_attempt == 0) {
			throw new WebServiceException();
		}

		return closePortalVirtualPosResponse;
	}

	/**
	 * Obtener el valor de la propiedad endPoint
	 * 
	 * @return String endPoint
	 */
	public String getEndPoint() {
		return this.endPoint;
	}

	/**
	 * Establecer valor de la propiedad endPoint
	 * 
	 * @param endPoint
	 * @return void
	 */
	@Required
	public void setEndPoint(String endPoint) {
		// The argument is a property key; the stored value is whatever AppProperties returns for
		// it.
		this.endPoint = AppProperties.getProperty(endPoint);
	}

	/**
	 * Obtener el valor de la propiedad namespaceURI
	 * 
	 * @return String namespaceURI
	 */
	public String getNamespaceURI() {
		return this.namespaceURI;
	}

	/**
	 * Establecer valor de la propiedad namespaceURI
	 * 
	 * @param namespaceURI
	 * @return void
	 */
	@Required
	public void setNamespaceURI(String namespaceURI) {
		// Resolved through AppProperties as a key, like setEndPoint.
		this.namespaceURI = AppProperties.getProperty(namespaceURI);
	}

	/**
	 * Obtener el valor de la propiedad localPart
	 * 
	 * @return String localPart
	 */
	public String getLocalPart() {
		return this.localPart;
	}

	/**
	 * Establecer valor de la propiedad localPart
	 * 
	 * @param localPart
	 * @return void
	 */
	@Required
	public void setLocalPart(String localPart) {
		// Resolved through AppProperties as a key, like setEndPoint.
		this.localPart = AppProperties.getProperty(localPart);
	}

	/**
	 * Obtener el valor de la propiedad timeOut
	 * 
	 * @return String timeOut
	 */
	public String getTimeOut() {
		return this.timeOut;
	}

	/**
	 * Establecer valor de la propiedad timeOut
	 * 
	 * @param timeOut
	 * @return void
	 */
	@Required
	public void setTimeOut(String timeOut) {
		// Resolved through AppProperties as a key; the result is later passed unchanged into the
		// request context.
		this.timeOut = AppProperties.getProperty(timeOut);
	}
	
	/**
	 * Removes line-separator characters, then all whitespace except spaces, then spaces between
	 * tags. For example, "<a>\n  <b>x</b>\n</a>" becomes "<a>  <b>x</b></a>" after the first step
	 * and "<a><b>x</b></a>" after the last.
	 */
	private String toText(String xml) {
		return xml.replaceAll("[" + System.getProperty("line.separator") + "]", "").replaceAll("[\\s&&[^ ]]", "").replaceAll(">[ ]+<","><");
	}

}
