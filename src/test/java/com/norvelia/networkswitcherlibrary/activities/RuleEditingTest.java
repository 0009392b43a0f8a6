/*
 * Robolectric tests of the rules list, the rule editors and the condition editors. store puts
 * rules in place before the default rule and saves them. stored reads the rules back from the
 * rules file instead of memory, so a check fails if a screen changed rules without saving them.
 * Each activity is started from the intent the code under test produced, after its target class is
 * checked. Because the activities are built separately, results are handed back with
 * receiveResult. choose picks dialog items by their shown title.
 */
package com.norvelia.networkswitcherlibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.LocationExtras;
import com.norvelia.networkswitcherlibrary.TestState;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.executor.OnAlarmReceiver;
import com.norvelia.networkswitcherlibrary.rules.ConditionRegistry;
import com.norvelia.networkswitcherlibrary.rules.headset.HeadsetPluggedCondition;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;
import com.norvelia.networkswitcherlibrary.rules.model.ConditionSettings;
import com.norvelia.networkswitcherlibrary.rules.model.CurrentRules;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;
import com.norvelia.networkswitcherlibrary.rules.model.RuleOperator;
import com.norvelia.networkswitcherlibrary.rules.screen.ScreenCondition;
import com.norvelia.networkswitcherlibrary.rules.time.Day;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.storage.FileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 6 to 11: the rules list, adding and editing rules, rule actions, the default rule, adding
 * conditions and condition actions, driven through the activities' own views and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleEditingTest {
	/**
	 * These positions must follow the order of ConditionRegistry, because picker rows are clicked
	 * by position.
	 */
	private static final int SCREEN = 9, HEADSET = 10; // places in ConditionRegistry

	private Context context;

	@Before
	public void setUp() {
		// Each test starts from fresh statics, so the rules begin with only the default rule.
		context = TestState.reset();
	}

	@Test
	public void rulesListShowsEachRule() {
		// With only the default rule present, the list shows the help toast for adding rules.
		Robolectric.buildActivity(CurrentRulesActivity.class).setup();
		assertEquals(context.getString(R.string.add_new_rules_help), ShadowToast.getTextOfLatestToast());

		// An OR rule with two conditions; its summary joins the condition descriptions with a
		// newline, and a screen setting of true reads "Screen off".
		Rule home = store("Home", Connection.CONNECTION_WIFI, new HeadsetPluggedCondition(), screen(true));
		home.setOperator(RuleOperator.OR);
		// Marking the rule active makes its row use the rule_on indicator.
		home.setActive(context, true);
		// The toast record is cleared, so the count checked next belongs only to the second list.
		ShadowToast.reset();
		CurrentRulesActivity list = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		assertEquals(0, ShadowToast.shownToastCount());
		// This rule is stored after the list was built, yet its row shows up, because rows are
		// fetched from the adapter only after this line.
		store("Off", Connection.CONNECTION_AIRPLANE, screen(false)).disable(context);

		// Row texts are priority, name, operator and summary.
		View row = row(list, R.id.current_rules_container, 0);
		assertEquals(Arrays.asList("1", "Home", "OR", "Headset plugged in\nScreen off"), texts(row));
		assertEquals(R.drawable.rule_on, image(row, R.id.rule_active_indicator));
		assertEquals(R.drawable.wifi, image(row, R.id.current_rule_connection));
		assertTrue(row.findViewById(R.id.current_rule_user_name).isEnabled());

		row = row(list, R.id.current_rules_container, 1);
		// A rule with one condition shows an empty operator.
		assertEquals(Arrays.asList("2", "Off", "", "Screen on"), texts(row));
		assertEquals(R.drawable.rule_off, image(row, R.id.rule_active_indicator));
		assertEquals(R.drawable.airplane, image(row, R.id.current_rule_connection));
		// A disabled rule shows the rule_off indicator and a disabled name view.
		assertFalse(row.findViewById(R.id.current_rule_user_name).isEnabled());
		assertEquals(65, ((ImageView)row.findViewById(R.id.current_rule_connection)).getImageAlpha());

		row = row(list, R.id.current_rules_container, 2);
		// The default rule has a blank priority and its description as summary, and it is drawn
		// with the three_g connection image.
		assertEquals(Arrays.asList(" ", "Default rule", "", context.getString(R.string.defaultrule_description)), texts(row));
		assertEquals(R.drawable.three_g, image(row, R.id.current_rule_connection));
	}

	@Test
	public void newRuleIsCheckedAndSavedBeforeDefaultRule() {
		store("First", Connection.CONNECTION_MOBILE, new HeadsetPluggedCondition());
		CurrentRulesActivity list = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		// The header button opens the editor for a result with request code 1.
		list.findViewById(R.id.header_button).performClick();
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		RuleEditorActivity editor = start(RuleEditorActivity.class, started.intent);
		assertEquals(context.getString(R.string.new_rule), text(editor, R.id.header_text));

		View ok = editor.findViewById(R.id.ok_button);
		// OK with no name shows the name error first. Once a name is given, an empty condition
		// list is refused next, and the editor stays open.
		ok.performClick();
		assertEquals(context.getString(R.string.rule_name_error), shadowOf(latest()).getMessage());
		((EditText)editor.findViewById(R.id.rule_user_name)).setText("Work");
		ok.performClick();
		assertEquals(context.getString(R.string.rule_conditions_number_error), shadowOf(latest()).getMessage());
		assertFalse(editor.isFinishing());

		editor.findViewById(R.id.rule_connection_selector).performClick();
		// The connection dialog lists connections in enum order, so the ordinal is the item index.
		shadowOf(latest()).clickOnItem(Connection.CONNECTION_WIFI.ordinal());
		assertEquals(R.drawable.wifi, image(editor.getWindow().getDecorView(), R.id.rule_connection_selector));
		// One click on the operator turns it to OR.
		editor.findViewById(R.id.rule_operator).performClick();
		assertEquals("OR", text(editor, R.id.rule_operator));
		editor.findViewById(R.id.add_rule_advanced).performClick();
		// The first item of the advanced dialog turns on notification override, as the saved rule
		// shows below.
		shadowOf(latest()).clickOnItem(0);
		// A headset condition is added through the picker and the condition editor.
		save(editor, pick(editor, HEADSET));
		ok.performClick();

		assertTrue(editor.isFinishing());
		CurrentRules rules = stored();
		// The new rule is inserted after the existing one and before the default rule.
		assertEquals("[First, Work, Default rule]", names(rules));
		Rule work = rules.get(1);
		assertEquals(Connection.CONNECTION_WIFI, work.getConnectionWhenActive());
		assertEquals(RuleOperator.OR, work.getOperator());
		assertTrue(work.getAdvancedSettings().isOverrideNotification());
		assertEquals("Headset plugged in", work.getDescription(context));
	}

	@Test
	public void freeEditionAllowsTwoRulesBesideDefault() {
		store("A", Connection.CONNECTION_MOBILE, new HeadsetPluggedCondition());
		CurrentRulesActivity list = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		// With one rule stored, the menu starts the editor with the "add" action.
		shadowOf(list).clickMenuItem(R.id.newrule);
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(RuleEditorActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("add", started.intent.getStringExtra(LocationExtras.ACTION));

		// A second rule reaches the free limit of two rules besides the default rule.
		store("B", Connection.CONNECTION_WIFI, new HeadsetPluggedCondition());
		// The limit message is formatted with the number 2.
		String limit = context.getString(R.string.more_rules_in_pro_version, 2);
		shadowOf(list).clickMenuItem(R.id.newrule);
		// Neither the menu nor the header button starts the editor; both show the same limit
		// toast.
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertEquals(limit, ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps the first toast from satisfying the second check.
		ShadowToast.reset();
		list.findViewById(R.id.header_button).performClick();
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertEquals(limit, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ruleActionsAreSaved() {
		Rule a = store("A", Connection.CONNECTION_MOBILE, new HeadsetPluggedCondition());
		store("B", Connection.CONNECTION_WIFI, screen(true));
		CurrentRulesActivity list = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();

		// Only downward moves are offered for the first rule, and only upward moves for the last
		// rule before the default one, so priorities never pass the default rule.
		assertEquals("[Edit, Disable, Remove, Lower priority]", ruleActions(list, 0));
		choose("Lower priority");
		// Each action writes to the file at once, without a separate save.
		assertEquals("[B, A, Default rule]", names(stored()));
		assertEquals("[Edit, Disable, Remove, Raise priority]", ruleActions(list, 1));
		choose("Raise priority");
		assertEquals("[A, B, Default rule]", names(stored()));

		ruleActions(list, 0);
		choose("Disable");
		assertFalse(stored().get(0).isEnabled());
		// For a disabled rule, the Disable title becomes Enable.
		assertEquals("[Edit, Enable, Remove, Lower priority]", ruleActions(list, 0));
		choose("Enable");
		assertTrue(stored().get(0).isEnabled());

		ruleActions(list, 0);
		choose("Edit");
		// Edit starts the editor with a plain start, not for a result.
		RuleEditorActivity editor = start(RuleEditorActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals(context.getString(R.string.editing_rule), text(editor, R.id.header_text));
		EditText name = editor.findViewById(R.id.rule_user_name);
		assertEquals("A", name.getText().toString());
		name.setText("A2");
		editor.findViewById(R.id.ok_button).performClick();
		assertEquals("[A2, B, Default rule]", names(stored()));
		// The edited rule keeps its unique id, so it replaces A instead of being added next to it.
		assertEquals(a.getUniqueId(), stored().get(0).getUniqueId());

		ruleActions(list, 1);
		choose("Remove");
		// Removing a rule shows a toast and saves the shorter list.
		assertEquals(context.getString(R.string.rule_removed), ShadowToast.getTextOfLatestToast());
		assertEquals("[A2, Default rule]", names(stored()));
	}

	@Test
	public void defaultRuleEditorSavesConnectionAndAdvanced() throws Exception {
		CurrentRulesActivity list = Robolectric.buildActivity(CurrentRulesActivity.class).setup().get();
		// Row 0 is the default rule, because no other rule is stored.
		row(list, R.id.current_rules_container, 0).performClick();
		DefaultRuleEditorActivity editor = start(DefaultRuleEditorActivity.class, shadowOf(list).getNextStartedActivity());

		editor.findViewById(R.id.rule_connection_selector).performClick();
		// The connection dialog for the default rule has five entries.
		assertEquals(5, latest().getListView().getAdapter().getCount());
		// The dialog items follow enum order, so the NONE ordinal is the index to click.
		shadowOf(latest()).clickOnItem(Connection.CONNECTION_NONE.ordinal());
		editor.findViewById(R.id.advanced).performClick();
		shadowOf(latest()).clickOnItem(0);
		// the editor works on a copy until OK
		assertEquals(Connection.CONNECTION_MOBILE, RulesManager.getRules(context).get(0).getConnectionWhenActive());
		// Before this click the stored rules still held mobile as the default rule's connection.
		editor.findViewById(R.id.ok_button).performClick();

		assertTrue(editor.isFinishing());
		Rule saved = stored().get(0);
		// The saved rule is still marked as the default rule.
		assertTrue(saved.isDefaultRule());
		assertEquals(Connection.CONNECTION_NONE, saved.getConnectionWhenActive());
		assertTrue(saved.getAdvancedSettings().isOverrideNotification());

		// Back without saving: the next rules pass runs again
		row(list, R.id.current_rules_container, 0).performClick();
		// The editor is backed out of and then taken through pause, stop and destroy, so its whole
		// back path runs.
		ActivityController<DefaultRuleEditorActivity> back = Robolectric.buildActivity(DefaultRuleEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		back.get().onBackPressed();
		back.pause().stop().destroy();
		TestState.phoneApns(context);
		RulesManager.setPreference(context, "SWITCH_MODE_AUTOMATIC", true);
		// A sticky headset-plug broadcast with state 1 makes the headset condition hold for the
		// pass that follows.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Rule met = store("Met", Connection.CONNECTION_WIFI, new HeadsetPluggedCondition());
		// This is the same broadcast the alarm sends. runStartedServices then runs the services it
		// started.
		context.sendBroadcast(new Intent(context, OnAlarmReceiver.class));
		TestState.runStartedServices(context);
		// The rule becoming active shows that a pass still runs after leaving the editor without
		// saving.
		assertTrue(met.isActive());
	}

	@Test
	public void conditionsAddedThroughPickerAndEditor() {
		RuleEditorActivity editor = newRuleEditor();
		AvailableConditionsActivity picker = Robolectric.buildActivity(AvailableConditionsActivity.class).setup().get();
		// The picker offers eleven condition types.
		assertEquals(11, ((ListView)picker.findViewById(R.id.available_conditions_container)).getAdapter().getCount());
		View item = row(picker, R.id.available_conditions_container, SCREEN);
		assertEquals("Screen", text(item, R.id.available_condition_name));
		assertEquals(context.getString(R.string.screen_name), text(item, R.id.available_condition_summary));
		assertEquals(R.drawable.screen_condition, image(item, R.id.condition_image));

		ConditionEditorActivity conditionEditor = pick(editor, SCREEN);
		// The rule editor works on a new condition, not on the registry's own entry.
		assertNotSame(ConditionRegistry.getConditions().get(SCREEN), CurrentConditionHolder.getCurrentCondition());
		assertEquals("Screen", text(conditionEditor, R.id.header_text));
		assertEquals(context.getString(R.string.screen_help), text(conditionEditor, R.id.condition_help));
		assertEquals(R.drawable.screen_condition, image(conditionEditor.getWindow().getDecorView(), R.id.condition_image));
		// A new screen condition starts with screen off chosen.
		assertTrue(((RadioButton)conditionEditor.findViewById(R.id.screen_off)).isChecked());
		conditionEditor.findViewById(R.id.screen_on).performClick();
		// Screen on is chosen before saving, so the row reads "Screen on".
		save(editor, conditionEditor);
		View row = row(editor, R.id.conditions_list, 0);
		assertEquals("Screen on", text(row, R.id.condition_description));
		assertEquals(R.drawable.screen_condition, image(row, R.id.condition_image));

		conditionEditor = pick(editor, HEADSET);
		// A condition without settings shows its help text followed by a note, and its settings
		// container stays empty.
		assertEquals(context.getString(R.string.headsetplugged_help) + " " + context.getString(R.string.condition_without_settings),
				text(conditionEditor, R.id.condition_help));
		assertEquals(0, ((LinearLayout)conditionEditor.findViewById(R.id.container)).getChildCount());
		save(editor, conditionEditor);
		assertEquals("Headset plugged in", text(row(editor, R.id.conditions_list, 1), R.id.condition_description));

		// A third condition is refused: two is the free limit, and the count stays at 2.
		editor.findViewById(R.id.add_rule_condition).performClick();
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
		assertEquals(context.getString(R.string.more_conditions_in_pro_version, 2), ShadowToast.getTextOfLatestToast());
		assertEquals(2, CurrentRuleHolder.getCurrentRule().getConditionCount());
	}

	@Test
	public void invalidConditionSettingsAreRefused() {
		RuleEditorActivity editor = newRuleEditor();
		// The condition type at position 0 has the days-of-week setting used below.
		ConditionEditorActivity conditionEditor = pick(editor, 0);
		conditionEditor.findViewById(R.id.days_of_week).performClick();
		// Idling lets the days dialog appear before it is used.
		shadowOf(Looper.getMainLooper()).idle();
		// unticks today, the only day chosen at first
		shadowOf(latest()).clickOnItem(Day.fromCalendarDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)).ordinal());
		// The positive button confirms a selection with no day left.
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(conditionEditor, R.id.days_of_week_text));
		conditionEditor.findViewById(R.id.ok).performClick();

		// OK is refused with an error dialog. The condition editor stays open and no condition is
		// added to the rule.
		assertEquals(context.getString(R.string.timeperiodrule_error), shadowOf(latest()).getMessage());
		assertFalse(conditionEditor.isFinishing());
		assertEquals(0, CurrentRuleHolder.getCurrentRule().getConditionCount());
	}

	@Test
	public void conditionActionsInRuleEditor() {
		Rule rule = store("Mixed", Connection.CONNECTION_MOBILE, new HeadsetPluggedCondition(), screen(true));
		// as EditRuleAction hands the rule to the editor
		CurrentRuleHolder.setCurrentRule(rule, true);
		// The "edit" action makes the editor open the rule that was set just before.
		RuleEditorActivity editor = Robolectric.buildActivity(RuleEditorActivity.class,
				new Intent(context, RuleEditorActivity.class).putExtra(LocationExtras.ACTION, "edit")).setup().get();

		// Row 1 is the screen condition, which was stored with screen off.
		row(editor, R.id.conditions_list, 1).performClick();
		assertEquals("[Edit, Negate (NOT), Remove]", Arrays.toString(shadowOf(latest()).getItems()));
		choose("Negate (NOT)");
		// Negation wraps the condition description in "NOT (…)".
		assertEquals("NOT (Screen off)", text(row(editor, R.id.conditions_list, 1), R.id.condition_description));

		row(editor, R.id.conditions_list, 1).performClick();
		choose("Edit");
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// Editing a condition starts the condition editor with the same request code as adding one
		// does in pick.
		assertEquals(232312, started.requestCode);
		ConditionEditorActivity conditionEditor = start(ConditionEditorActivity.class, started.intent);
		// The condition editor shows the condition's own setting, screen off.
		assertTrue(((RadioButton)conditionEditor.findViewById(R.id.screen_off)).isChecked());
		conditionEditor.findViewById(R.id.screen_on).performClick();
		save(editor, conditionEditor);
		// The negation survives editing the condition's settings.
		assertEquals("NOT (Screen on)", text(row(editor, R.id.conditions_list, 1), R.id.condition_description));

		row(editor, R.id.conditions_list, 0).performClick();
		choose("Remove");
		// Removing the headset condition leaves one row.
		assertEquals(1, ((ListView)editor.findViewById(R.id.conditions_list)).getAdapter().getCount());
		editor.findViewById(R.id.ok_button).performClick();
		// The file holds the change only after OK.
		assertEquals("NOT (Screen on)", stored().get(0).getDescription(context));

		// The condition editor's menu removes the condition it edits.
		row(editor, R.id.conditions_list, 0).performClick();
		choose("Edit");
		conditionEditor = start(ConditionEditorActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
		// The remove item in the condition editor's menu finishes that editor and takes the
		// condition out of the current rule.
		shadowOf(conditionEditor).clickMenuItem(R.id.edit_rule_menu_remove);
		assertTrue(conditionEditor.isFinishing());
		assertEquals(0, CurrentRuleHolder.getCurrentRule().getConditionCount());
		assertEquals(context.getString(R.string.condition_removed), ShadowToast.getTextOfLatestToast());
	}

	/** Stores a rule before the default rule. */
	private Rule store(String name, Connection connection, Condition... conditions) {
		Rule rule = new Rule();
		rule.setUserName(name);
		rule.setConnectionWhenActive(connection);
		for (Condition condition : conditions)
			rule.addCondition(condition);
		CurrentRules rules = RulesManager.getRules(context);
		// size() - 1 is the default rule's place, so the new rule goes just before it. saveRules
		// then writes the list to the file.
		rules.add(rules.size() - 1, rule);
		RulesManager.saveRules(context);
		return rule;
	}

	private static Condition screen(boolean off) {
		ConditionSettings settings = new ConditionSettings();
		// SCREEN_OFF true is described as "Screen off", and false as "Screen on".
		settings.put("SCREEN_OFF", off);
		Condition condition = new ScreenCondition();
		condition.setSettings(settings);
		return condition;
	}

	/** The rules as stored in the app's file. */
	private CurrentRules stored() {
		// The rules are read from CurrentRulesFile instead of the list in memory.
		return (CurrentRules)new FileStore("CurrentRulesFile").load(context);
	}

	private static String names(CurrentRules rules) {
		List<String> names = new ArrayList<>();
		for (Rule rule : rules)
			names.add(rule.getUserName());
		return names.toString();
	}

	private RuleEditorActivity newRuleEditor() {
		return Robolectric.buildActivity(RuleEditorActivity.class,
				new Intent(context, RuleEditorActivity.class).putExtra(LocationExtras.ACTION, "add")).setup().get();
	}

	/** Picks a condition type in the list the editor's add button opens; returns its condition editor. */
	private static ConditionEditorActivity pick(RuleEditorActivity editor, int index) {
		editor.findViewById(R.id.add_rule_condition).performClick();
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// The picker opens with request code 34531, and the condition editor that follows opens
		// with 232312.
		assertEquals(34531, started.requestCode);
		AvailableConditionsActivity picker = start(AvailableConditionsActivity.class, started.intent);
		row(picker, R.id.available_conditions_container, index).performClick();
		assertTrue(picker.isFinishing());
		// The picker's own result code is handed back; receiveResult uses the request intent only
		// to find the request code.
		shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), null);
		started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(232312, started.requestCode);
		return start(ConditionEditorActivity.class, started.intent);
	}

	/** Saves the condition and returns to the rule editor. */
	private static void save(RuleEditorActivity editor, ConditionEditorActivity conditionEditor) {
		conditionEditor.findViewById(R.id.ok).performClick();
		assertTrue(conditionEditor.isFinishing());
		// RESULT_CANCELED is handed back, yet the callers then find the saved condition in the
		// rule editor's list.
		shadowOf(editor).receiveResult(conditionEditor.getIntent(), Activity.RESULT_CANCELED, null);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Checking the class first makes an intent aimed at the wrong activity fail here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static View row(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		// With no recycled view, getView builds a fresh row, even if the list was never laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a rule in the list; returns the actions offered. */
	private static String ruleActions(CurrentRulesActivity list, int position) {
		row(list, R.id.current_rules_container, position).performClick();
		// The titles are read from the dialog that the tap just opened.
		return Arrays.toString(shadowOf(latest()).getItems());
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void choose(String title) {
		// A title that is not shown gives index -1.
		shadowOf(latest()).clickOnItem(Arrays.asList(shadowOf(latest()).getItems()).indexOf(title));
	}

	private static List<String> texts(View row) {
		return Arrays.asList(text(row, R.id.current_rule_priority), text(row, R.id.current_rule_user_name),
				text(row, R.id.current_rule_operator), text(row, R.id.current_rule_summary));
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	private static int image(View view, int id) {
		// The drawable is compared by the resource id it was created from, not by its pixels.
		return shadowOf(((ImageView)view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
