/*
 * Backs the current rules list with rules from RulesManager, read again on each call. It redraws
 * when rules are saved and, through runOnUiThread, when a connection switch is reported, since
 * notifyDataSetChanged belongs on the UI thread. Each row shows priority, name, operator,
 * description, active state and the connection used when active, and is dimmed when the rule is
 * disabled.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.settings.RulesManager;
import com.norvelia.networkswitcherlibrary.settings.RulesSaveListener;
import com.norvelia.networkswitcherlibrary.connections.Connection;
import com.norvelia.networkswitcherlibrary.executor.SwitchListener;
import com.norvelia.networkswitcherlibrary.rules.model.Rule;

/**
 * Supplies Adapter for rules and refreshes the list when rules are saved or
 * the connection changes. Clicking a rule item is handled by a
 * RuleClickListener.
 * 
 */
public final class RuleListAdapter extends BaseAdapter implements RulesSaveListener, SwitchListener {
    /**
     * Serves as context for the rules lookup, inflation and resources, and as the target of
     * runOnUiThread.
     */
    private Activity activity;

    protected RuleListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Callback which is called when rules are saved to repository. This
     * triggers an update in the GUI.
     * 
     * @param context
     * 
     * @see com.norvelia.networkswitcherlibrary.settings.RulesSaveListener#onRulesSaved(android.content.Context)
     */
    @Override
    public final void onRulesSaved(Context context) {
        // Called on the caller's thread with no hand-off, unlike onConnectionChanged.
        notifyDataSetChanged();
    }

    /**
     * Listener method for connection change. Refreshes the list so that we
     * never have old states shown.
     * 
     * @param context
     * @param connection
     * @see com.norvelia.networkswitcherlibrary.executor.SwitchListener#onConnectionChanged(android.content.Context,
     *      com.norvelia.networkswitcherlibrary.connections.Connection)
     */
    @Override
    public final void onConnectionChanged(Context context, Connection connection) {
        activity.runOnUiThread(new RuleListRefreshRunnable(this));
    }

    @Override
    public final int getCount() {
        // getCount and getItem read the rules separately, so positions stay valid only while the
        // stored list is unchanged between calls.
        return RulesManager.getRules(this.activity).size();
    }

    @Override
    public final Object getItem(int position) {
        return RulesManager.getRules(this.activity).get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.activity;
        Rule rule = (Rule) getItem(position);
        // Below, priority shows position + 1 (position 0 reads 1), or a blank for the default
        // rule; the operator text appears only with two or more conditions.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.current_rule_list_item, null, false);

        ((TextView) view.findViewById(R.id.current_rule_priority)).setText(rule.isDefaultRule() ? " " : Integer.toString(position + 1));
        ((TextView) view.findViewById(R.id.current_rule_user_name)).setText(rule.getUserName());
        ((TextView) view.findViewById(R.id.current_rule_operator)).setText(rule.getConditionCount() > 1 ? rule.getOperator().toString() : "");
        ((TextView) view.findViewById(R.id.current_rule_summary)).setText(rule.getDescription(context));

        // mutate detaches each drawable from state shared with others from the same resource, so
        // changes for one row stay local to it.
        Drawable activatedDrawableSource = context.getResources().getDrawable(rule.isActive() ? R.drawable.rule_on : R.drawable.rule_off);

        Drawable connectionWhenActiveDrawableSource = context.getResources().getDrawable(rule.getConnectionWhenActive().getImage());

        ((ImageView) view.findViewById(R.id.rule_active_indicator)).setImageDrawable(activatedDrawableSource.mutate());

        ((ImageView) view.findViewById(R.id.current_rule_connection)).setImageDrawable(connectionWhenActiveDrawableSource.mutate());

        // A disabled rule greys out priority, name and summary and drops both icons to alpha 65 of
        // 255; the operator label stays as is. Enabled rows reset both icons to 255.
        if (!rule.isEnabled()) {
            ((TextView) view.findViewById(R.id.current_rule_priority)).setEnabled(false);
            ((TextView) view.findViewById(R.id.current_rule_user_name)).setEnabled(false);
            ((TextView) view.findViewById(R.id.current_rule_summary)).setEnabled(false);
            ((ImageView) view.findViewById(R.id.rule_active_indicator)).setAlpha(65);
            ((ImageView) view.findViewById(R.id.current_rule_connection)).setAlpha(65);
        } else {
            ((ImageView) view.findViewById(R.id.rule_active_indicator)).setAlpha(255);
            ((ImageView) view.findViewById(R.id.current_rule_connection)).setAlpha(255);
        }

        // RuleClickListener gets the rule together with its list position.
        view.setOnClickListener(new RuleClickListener(rule, context, position));
        return view;
    }
}
