package com.norvelia.networkswitcherlibrary.activities;

import android.widget.Button;

import com.norvelia.networkswitcherlibrary.rules.model.RuleOperator;

/**
 * Pairs an operator button with the operator it shows. Both fields must be set before bind runs.
 */
public final class RuleOperatorView {

    /** Button for operator */
    Button button;

    /** Operator instance */
    RuleOperator operator;

    public RuleOperatorView() {
    }

    protected RuleOperatorView(Button button, RuleOperator operator) {
        this.button = button;
        this.operator = operator;
    }

    /**
     * Bind the button text and click listener to this operator
     * 
     */
    protected final void bind() {
        this.button.setText(operator.toString());
        // Each click flips the operator, see RuleOperatorClickListener.
        this.button.setOnClickListener(new RuleOperatorClickListener(this));
    }
}
