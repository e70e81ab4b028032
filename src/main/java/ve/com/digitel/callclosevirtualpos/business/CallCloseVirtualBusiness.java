package ve.com.digitel.callclosevirtualpos.business;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.callclosevirtualpos.delegator.CallCloseVirtualPOSDelegator;
import ve.com.digitel.callclosevirtualpos.exceptions.IErrorHandler;
import ve.com.digitel.callclosevirtualpos.interfaces.ICallCloseVirtualPOS;
import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * Clase <code>CallCloseVirtualBusiness</code>.<br>
 * 
 */
@Service("CallCloseVirtualBusiness")
public class CallCloseVirtualBusiness implements ICallCloseVirtualPOS {

    /** Logger de la clase <code>CallCloseVirtualBusiness</code>. */
    private static Logger logger = BSSIntLogger.getBSSIntLogger(CallCloseVirtualBusiness.class);

    private CallCloseVirtualPOSDelegator callCloseVirtualPOSDelegator;

    private IErrorHandler<Map<Key, Object>> errorHandler;

    /**
     * Metodo para cargar el contextxo de la clase <code> CallCloseVirtualBusiness</code>.<br>
     * 
     */
    public void init() {
        // The isDebugEnabled guard means the message string is built only when debug logging is
        // on.
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Contexto Cargado ").append(getClass().getSimpleName()).toString());
        }
    }

    /** Descripcion {@inheritDoc} */

    @Override
    public void execute(Map<Key, Object> context) {
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Inicio ejecucion de ").append(getClass().getSimpleName()).toString());
        }

        // The delegator's outcome is not returned to the caller. Anything it produces stays in the
        // shared context map, including the codes and the response.
        this.callCloseVirtualPOSDelegator.execute(context);

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Fin ejecucion de ").append(getClass().getSimpleName()).toString());
        }

    }

    /**
     * Metodo encargado de setear el component {@link CallCloseVirtualPOSDelegator} para luego ser consumido por la
     * clase.<br>
     * 
     * @param callCloseVirtualPOSDelegator, {@link CallCloseVirtualPOSDelegator }
     */
    @Resource(name = "callCloseVirtualPOSDelegator")
    public void setCallCloseVirtualPOSDelegator(CallCloseVirtualPOSDelegator callCloseVirtualPOSDelegator) {
        this.callCloseVirtualPOSDelegator = callCloseVirtualPOSDelegator;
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

}
