/*
 * Wraps a PriceFilterView as a one-argument Kotlin function, so the tag view can call back when a
 * condition is tapped. Invoking it casts the argument to ConditionItem and passes it through the
 * static onConditionChecked bridge into the view's private onCheck.
 */
package cn.branonex.baojia.ui.filtercar.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import cn.branonex.baojia.model.ConditionItem;

// Function reference to PriceFilterView's onCheck, handed to the tag view.
final class ConditionCheckRef extends FunctionReference implements Function1 {

    ConditionCheckRef(PriceFilterView outer) {
        // Arity 1 matches Function1, and the view becomes the bound receiver that invoke reads
        // back.
        super(1, outer);
    }

    @Override
    public final String getName() {
        return "onCheck";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PriceFilterView.class);
    }

    @Override
    public final String getSignature() {
        return "onCheck(Lcn/branonex/baojia/model/ConditionItem;)V";
    }

    @Override
    public Object invoke(Object o) {
        // A non-ConditionItem argument fails this cast with ClassCastException; the generic form
        // must return an object, so it returns Unit.
        invoke((ConditionItem) o);
        return Unit.INSTANCE;
    }

    public final void invoke(ConditionItem condition) {
        PriceFilterView.onConditionChecked((PriceFilterView) receiver, condition);
    }
}
