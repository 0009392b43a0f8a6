/*
 * Builds rules by hand from a headset condition and a condition set to hold while the screen is
 * off, then drives both through real broadcasts and checks Rule.isMet under AND, OR, negation,
 * disabling and re-enabling. setUp must call onStart before any test sends a screen broadcast,
 * because only the receivers it registers update the screen state. Each broadcast helper idles the
 * main looper, so the receivers have run before the next assertion.
 */
package com.norvelia.networkswitcherlibrary.rules.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.rules.headset.HeadsetPluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.screen.ScreenCondition;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * Rule.isMet over real conditions: a headset fed by the sticky headset broadcast and a
 * "screen off" condition fed by the screen broadcasts its receivers keep in ScreenStateStore.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleTest {
	private Context context;
	private HeadsetPluggedCondition headset;
	private ScreenCondition screenOff;

	@Before
	public void setUp() {
		context = TestState.reset();
		headset = new HeadsetPluggedCondition();
		screenOff = new ScreenCondition();
		screenOff.setSettings(new ConditionSettings());
		// With SCREEN_OFF set true, the condition holds after ACTION_SCREEN_OFF, as the first
		// assertion below shows.
		screenOff.getSettings().put("SCREEN_OFF", true);
		// Registers the screen receivers, as a rules pass does.
		screenOff.onStart(context);
	}

	@Test
	public void operatorsCombineConditionsWithNegation() {
		Rule and = rule(RuleOperator.AND, headset, screenOff);
		Rule or = rule(RuleOperator.OR, headset, screenOff);

		plugHeadset(1);
		send(Intent.ACTION_SCREEN_OFF);
		// Headset state 1 counts as plugged, and the screen is off, so both conditions hold and
		// AND is met.
		assertTrue(and.isMet(context));

		plugHeadset(0);
		assertFalse(and.isMet(context));
		assertTrue(or.isMet(context));

		// USER_PRESENT ends the screen-off state, and the headset is already unplugged, so neither
		// condition holds and OR fails.
		send(Intent.ACTION_USER_PRESENT);
		assertFalse(or.isMet(context));

		// NOT (headset plugged) holds while it is unplugged.
		headset.toggleNegated();
		// The negated headset condition now holds because the headset is unplugged, so OR is met,
		// but AND still needs the screen off until that condition is negated too.
		assertTrue(or.isMet(context));
		assertFalse(and.isMet(context));
		screenOff.toggleNegated();
		assertTrue(and.isMet(context));
	}

	@Test
	public void disabledRuleIsNeverMetDefaultRuleAlwaysIs() {
		// The default rule is met with nothing plugged and no screen broadcast checked, and
		// disable turns it off like any other rule.
		Rule fallback = Rule.createDefault(context);
		assertTrue(fallback.isMet(context));
		fallback.disable(context);
		assertFalse(fallback.isMet(context));

		Rule rule = rule(RuleOperator.AND, headset);
		plugHeadset(1);
		assertTrue(rule.isMet(context));
		rule.disable(context);
		assertFalse(rule.isMet(context));
		rule.enable();
		assertTrue(rule.isMet(context));
	}

	/** Robolectric's clock stands still for this package here, as the real one may between two calls. */
	@Test
	@Config(instrumentedPackages = "com.norvelia.networkswitcherlibrary.rules.model")
	public void rulesAndConditionsMadeInOneMillisecondStayApart() {
		CurrentRules rules = RulesManager.getRules(context);
		Rule rule = new Rule();
		rules.add(0, rule);
		// The default rule's editor saves its copy over the stored default rule.
		Rule fallback = new Rule(rules.get(1));
		rules.replaceRule(fallback.getUniqueId(), fallback);
		// replaceRule must swap only the stored default rule, found by the copy's id, so the new
		// rule made in the same millisecond must carry a different id.
		assertSame(rule, rules.get(0));
		assertSame(fallback, rules.get(1));
		// Two copies of one condition taken in the same instant must not compare equal either.
		assertNotEquals(headset.copy(context), headset.copy(context));
	}

	private Rule rule(RuleOperator operator, Condition... conditions) {
		Rule rule = new Rule();
		rule.setOperator(operator);
		for (Condition condition : conditions)
			rule.addCondition(condition);
		return rule;
	}

	private void plugHeadset(int state) {
		// Sent sticky because the headset condition is fed by the sticky headset broadcast; state
		// 1 means plugged and 0 unplugged.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(String action) {
		context.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
