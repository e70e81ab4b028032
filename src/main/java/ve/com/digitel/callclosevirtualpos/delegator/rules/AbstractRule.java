package ve.com.digitel.callclosevirtualpos.delegator.rules;

import java.util.Map;

import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * Clase <code>AbstractRule</code>.<br>
 * Toma una decision y ejecuta el paso que corresponde a su resultado.
 */
public abstract class AbstractRule extends AbstractComponent {

	/**
	 * Campo serialVersionUID de tipo <code>long</code>
	 */
	private static final long serialVersionUID = 780879459775470434L;

	/**
	 * Paso que se ejecuta cuando la decision es positiva.
	 */
	private AbstractComponent positiveOutcomeStep = null;

	/**
	 * Paso que se ejecuta cuando la decision es negativa.
	 */
	private AbstractComponent negativeOutcomeStep = null;

	/**
	 * Constructor de la clase <code>AbstractRule</code>.<br>
	 * 
	 * @param name, es un objeto de tipo {@link String}.
	 */
	public AbstractRule(String name) {
		super(name);
	}

	/**
	 * Metodo que permite tomar la decision de la regla.<br>
	 * 
	 * @param context, {@link Map}.
	 * @return true si la decision es positiva.
	 */
	protected abstract boolean makeDecision(Map<Key, Object> context);

	/**
	 * Metodo para setear el paso de la decision positiva.<br>
	 * 
	 * @param positiveOutcomeStep, {@link AbstractComponent}.
	 */
	public void setPositiveOutcomeStep(AbstractComponent positiveOutcomeStep) {
		this.positiveOutcomeStep = positiveOutcomeStep;
	}

	/**
	 * Metodo para setear el paso de la decision negativa.<br>
	 * 
	 * @param negativeOutcomeStep, {@link AbstractComponent}.
	 */
	public void setNegativeOutcomeStep(AbstractComponent negativeOutcomeStep) {
		this.negativeOutcomeStep = negativeOutcomeStep;
	}

	/**
	 * Descripcion {@inheritDoc}
	 * @see ve.com.digitel.callclosevirtualpos.delegator.rules.AbstractComponent#execute(java.util.Map)
	 */
	@Override
	public final void execute(Map<Key, Object> context) {
		AbstractComponent step = makeDecision(context) ? positiveOutcomeStep : negativeOutcomeStep;
		if (step != null)
			step.execute(context);
	}
}
