/*
 * Builds a close-virtual-POS request from configured properties and the caller's date range, sends
 * it through ClosePortalVirtualProxy, and records the outcome in the shared context map.
 * makeDecision returns true only when the response's functional message code matches
 * SUCCESFULL_CODE_VIRTUAL. Every path, including caught exceptions, writes the EXCEPTION flag and
 * the error codes into the context, and the response is stored under Key.RESPONSE last. The action
 * beans in this package then read those same keys to log the success or the failure.
 */
package ve.com.digitel.callclosevirtualpos.delegator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractRule;
import ve.com.digitel.callclosevirtualpos.exceptions.IErrorHandler;
import ve.com.digitel.callclosevirtualpos.proxy.ClosePortalVirtualProxy;
import ve.com.digitel.callclosevirtualpos.util.AppProperties;
import ve.com.digitel.callclosevirtualpos.util.Key;
import ve.com.digitel.eai.bsmo.closevirtualpos.BatchType;
import ve.com.digitel.eai.bsmo.closevirtualpos.CloseVirtualPosResponse;
import ve.com.digitel.eai.bsmo.closevirtualpos.PosType;
import ve.com.digitel.eai.bsmo.closevirtualpos.UserType;

/**
 * Clase <code>CallCloseVirtualPOSDelegator</code>.<br>
 *
 */
public class CallCloseVirtualPOSDelegator extends AbstractRule {
    /**
     * Campo serialVersionUID de tipo <code>long</code>
     */
    private static final long serialVersionUID = -6811398635387239679L;

    /** Logger de la clase <code>CallCloseVirtualPOSDelegator</code>. */
    private static Logger logger = BSSIntLogger.getBSSIntLogger(CallCloseVirtualPOSDelegator.class);

    /**
     * Remote client that performs the close call; it is injected through
     * setClosePortalVirtualProxy.
     */
    private ClosePortalVirtualProxy closePortalVirtualProxy;

    /**
     * Receives each caught exception together with the context, after the error code and
     * description have been put into it.
     */
    private IErrorHandler<Map<Key, Object>> errorHandler;

    /**
     * Constructor de la clase <code>CallCloseVirtualPOSDelegator</code>.<br>
     * 
     * @param name, es un objeto de tipo {@link String}.
     */
    public CallCloseVirtualPOSDelegator(String name) {
        super(name);
    }

    /**
     * Metodo para cargar el contexto de la clase <code> CallCloseVirtualPOSDelegator</code>.<br>
     * 
     */
    public void init() {

        if (logger.isDebugEnabled()) {
            logger.debug(
			        new StringBuilder("Cargado el Contexto del delegador ").append(getClass().getSimpleName()).toString());
        }
    }

    @Override
    protected boolean makeDecision(Map<Key, Object> context) {
        // Starts false, so any path that does not reach the success branch returns false.
        Boolean decision = Boolean.FALSE;

        // Stays null if the proxy call throws, and is still stored in the context at the end.
        CloseVirtualPosResponse response = null;
        if (logger.isDebugEnabled()) {
            logger.debug(
			        new StringBuilder("Iniciando invocacion del Delegator: ").append(getClass().getSimpleName()).toString());
        }
        try {

            // The batch date is today's date in the pattern given by FORMAT_DATE; an invalid
            // pattern throws IllegalArgumentException, which the generic catch maps to
            // ERROR_TEC_03.
            SimpleDateFormat format = new SimpleDateFormat(AppProperties.getProperty("FORMAT_DATE"));
            String date = format.format(Calendar.getInstance().getTime());

            BatchType batchType = new BatchType();
            batchType.setBatchDate(date);

            PosType posType = new PosType();
            // A non-numeric POS_NUMBER makes Long.valueOf throw NumberFormatException, which ends
            // in ERROR_TEC_03.
            posType.setCodePos(Long.valueOf(AppProperties.getProperty("POS_NUMBER")));

            UserType userType = new UserType();
            userType.setUserId(AppProperties.getProperty("USERNAME_PAYMENT_SIR"));

            String methodType = AppProperties.getProperty("PaymentSirType");

            // FECHA_INICIO and FECHA_FINAL are cast to String, so a value of another type raises
            // ClassCastException; absent keys are passed as null.
            response = closePortalVirtualProxy.execute(batchType, posType, userType, methodType,
			        (String) context.get(Key.FECHA_INICIO), (String) context.get(Key.FECHA_FINAL));

            // Success requires a functional message whose code equals SUCCESFULL_CODE_VIRTUAL,
            // ignoring case; a null response throws NullPointerException here and is reported as
            // ERROR_TEC_03.
            if (response.getFunctionalMessage() != null
			        && response.getFunctionalMessage().getCode()
			        .equalsIgnoreCase(AppProperties.getProperty("SUCCESFULL_CODE_VIRTUAL"))) {
                decision = Boolean.TRUE;
                // The code comes from SUCCESFUL_CODE, and its description is looked up by using
                // that code as another property key.
                String codError = AppProperties.getProperty("SUCCESFUL_CODE");
                String msgError = AppProperties.getProperty(codError);
                String causeCode = null;
                String causeMessage = null;

                if (response.getFunctionalMessage() != null) {
                    causeCode = response.getFunctionalMessage().getCode();
                    causeMessage = response.getFunctionalMessage().getMessage();
                }

                // EXCEPTION is false on success too, so readers must rely on the returned
                // decision, not this flag, to tell success from failure.
                context.put(Key.EXCEPTION, Boolean.FALSE);
                context.put(Key.EXCEPTION_CODE, codError);
                context.put(Key.EXCEPTION_DESCRIPTION, msgError);
                context.put(Key.EXCEPTION_CAUSE_CODE, causeCode);
                context.put(Key.EXCEPTION_CAUSE_MESSAGE, causeMessage);

            } else {
                // Any other answer is a functional failure reported as ERROR_FUN_01; the cause
                // comes from the functional message if present, otherwise from the error message,
                // and stays null if there is neither.
                String codError = AppProperties.getProperty("ERROR_FUN_01");
                String msgError = AppProperties.getProperty(codError);
                String causeCode = null;
                String causeMessage = null;

                if (response.getFunctionalMessage() != null) {
                    causeCode = response.getFunctionalMessage().getCode();
                    causeMessage = response.getFunctionalMessage().getMessage();
                } else if (response.getErrorMessage() != null) {
                    causeCode = response.getErrorMessage().getCode();
                    causeMessage = response.getErrorMessage().getMessage();
                }

                // False marks the failure as functional rather than technical, which is the flag
                // ProcessFailuresActionBean uses to pick its info-level log.
                context.put(Key.EXCEPTION, Boolean.FALSE);
                context.put(Key.EXCEPTION_CODE, codError);
                context.put(Key.EXCEPTION_DESCRIPTION, msgError);
                context.put(Key.EXCEPTION_CAUSE_CODE, causeCode);
                context.put(Key.EXCEPTION_CAUSE_MESSAGE, causeMessage);

                decision = Boolean.FALSE;
            }

        } catch (WebServiceException e) {
            // Transport and SOAP failures from the proxy map to ERROR_TEC_04; this clause has to
            // stay ahead of the generic catch, which would otherwise make it unreachable.
            String codError = AppProperties.getProperty("ERROR_TEC_04");
            String msgError = AppProperties.getProperty(codError);
            // EXCEPTION is true only in the two catch branches, and the codes are put before
            // errorHandler runs so that it can read them.
            context.put(Key.EXCEPTION, Boolean.TRUE);
            context.put(Key.EXCEPTION_CODE, codError);
            context.put(Key.EXCEPTION_DESCRIPTION, msgError);
            errorHandler.handler(e, context);
            decision = Boolean.FALSE;
        } catch (Exception e) {
            // Any other failure in the try block, such as the NullPointerException,
            // NumberFormatException or ClassCastException cases above, maps to ERROR_TEC_03.
            String codError = AppProperties.getProperty("ERROR_TEC_03");
            String msgError = AppProperties.getProperty(codError);
            context.put(Key.EXCEPTION, Boolean.TRUE);
            context.put(Key.EXCEPTION_CODE, codError);
            context.put(Key.EXCEPTION_DESCRIPTION, msgError);
            errorHandler.handler(e, context);
            decision = Boolean.FALSE;
        } finally {
            // Logged at info level on every path, including after an exception.
            logger.info(new StringBuilder("Finalizando : ").append(getClass().getSimpleName()).toString());
        }
		
        // Stored after the try so the response is available whatever the outcome; it is null when
        // the proxy call threw.
        context.put(Key.RESPONSE, response);
        return decision;
    }

    /**
     * Metodo encargado de setear el objeto {@link IErrorHandler} para luego ser consumido por la clase.<br>
     * 
     * @param errorHandler, {@link IErrorHandler }
     */
    @Autowired
    public void setErrorHandler(IErrorHandler<Map<Key, Object>> errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Metodo encargado de setear el componente {@link ClosePortalVirtualProxy} para luego ser utilizado por la clase.<br>
     * 
     * @param closePortalVirtualProxy, {@link ClosePortalVirtualProxy}.
     */
    @Autowired
    public void setClosePortalVirtualProxy(ClosePortalVirtualProxy closePortalVirtualProxy) {
        this.closePortalVirtualProxy = closePortalVirtualProxy;
    }
}
