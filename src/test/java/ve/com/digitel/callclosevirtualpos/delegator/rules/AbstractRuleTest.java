/*
 * Checks that AbstractRule.execute runs only the step that matches makeDecision. Each rule has a
 * fixed decision, and both of its steps record their names into a shared list.
 */
package ve.com.digitel.callclosevirtualpos.delegator.rules;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ve.com.digitel.callclosevirtualpos.util.Key;

/**
 * La regla ejecuta solo el paso que corresponde a su decision.
 */
public class AbstractRuleTest {

	/**
	 * Log of step names in the order they ran; JUnit 4 makes a new test instance, and so a new
	 * list, for each test method.
	 */
	private final List<String> ran = new ArrayList<String>();

	@Test
	public void runsTheStepOfItsDecision() {
		rule(true).execute(new HashMap<Key, Object>());
		rule(false).execute(new HashMap<Key, Object>());
		// True must run only the positive step and false only the negative one, so the list holds
		// exactly these two names in this order.
		assertEquals(Arrays.asList("positivo", "negativo"), ran);
	}

	private AbstractRule rule(final boolean decision) {
		AbstractRule rule = new AbstractRule("regla") {
			@Override
			protected boolean makeDecision(Map<Key, Object> context) {
				return decision;
			}
		};
		rule.setPositiveOutcomeStep(step("positivo"));
		rule.setNegativeOutcomeStep(step("negativo"));
		return rule;
	}

	private AbstractComponent step(String name) {
		return new AbstractComponent(name) {
			@Override
			public void execute(Map<Key, Object> context) {
				ran.add(this.name);
			}
		};
	}
}
