/*
 * Flips a rule's operator between AND and OR on each click, updating in turn the holder's value,
 * the button text and the current rule.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.view.View;

import com.norvelia.networkswitcherlibrary.rules.model.RuleOperator;

final class RuleOperatorClickListener implements View.OnClickListener {

    private RuleOperatorView holder;

    RuleOperatorClickListener(RuleOperatorView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Any operator other than AND becomes AND.
        this.holder.operator = this.holder.operator == RuleOperator.AND ? RuleOperator.OR : RuleOperator.AND;

        this.holder.button.setText(this.holder.operator.toString());

        CurrentRuleHolder.getCurrentRule().setOperator(this.holder.operator);
    }
}
