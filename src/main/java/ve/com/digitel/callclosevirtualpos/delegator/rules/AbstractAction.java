package ve.com.digitel.callclosevirtualpos.delegator.rules;

import java.util.Map;

import org.apache.log4j.Logger;

import ve.com.digitel.bssint.log.BSSIntLogger;
import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * Clase <code>AbstractAction</code>.<br>
 * 
 */
public abstract class AbstractAction extends AbstractComponent {
	/**
	 * Definicion del objeto para la acion de tipo {@link AbstractComponent}.
	 */
	private AbstractComponent nextStep = null;
	
    /** Logger. */
    protected Logger logger = BSSIntLogger.getBSSIntLogger(AbstractAction.class);
    
	/**
	 * Campo serialVersionUID de tipo <code>long</code>
	 */
	private static final long serialVersionUID = 780879459775470433L;

	/**
	 * Constructor de la clase <code>AbstractAction</code>.<br>
	 * 
	 * @param name, es un objeto de tipo {@link String}.
	 */
	public AbstractAction(String name) {
		// Subclasses share the protected logger, which is named after AbstractAction and not after
		// the subclass.
		super(name);
	}

	/**
	 * Metodo que permite ejectura la logica correspondiente a la accion.<br>
	 * 
	 * @param context, {@link Map}.
	 */
	protected abstract void doExecute(Map<Key, Object> context);

	/**
	 *  Metodo para setear el siguiente paso de la regla.<br>
	 * 
	 * @param nextStep, {@link AbstractComponent}.
	 */
	public void setNextStep(AbstractComponent nextStep){
		// A chain that leads back to this action recurses without end.
		this.nextStep = nextStep;
	}
	
	/**
	 *  Metodo para geneter el seiguiente paso de la regla.<br>
	 * 
	 * @return {@link AbstractComponent}.
	 */
	public AbstractComponent getNextStep(){
		return nextStep;
	}
	
	/**
	 * Descripcion {@inheritDoc}
	 * @see ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractComponent#execute(java.util.Map)
	 */
	@Override
	public final void execute(Map<Key, Object> context){
			// doExecute runs first, so the next step sees its context changes. An exception stops
			// the chain, and a null nextStep ends it. Because this method is final, subclasses
			// cannot skip the chaining.
			doExecute(context);
			if(nextStep!=null)
				nextStep.execute(context);
	}
}
