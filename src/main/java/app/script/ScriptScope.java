package app.script;

import android.util.SparseArray;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.k_2;
import com.google.android.gms.internal.measurement.q_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import l0.d_2;

import q.f_2;
import q.i_2;

/**
 * The Object fields hold different types depending on which constructor built the scope. Each
 * method casts them to one shape, so calling a method on another shape throws ClassCastException.
 */
public final class ScriptScope {
    public final Object parent;
    public final Object evaluator, variables, constants;

    /**
     * The lists are copied, so later changes to the caller's lists don't affect this scope.
     * evaluatorList must not be null; the other two may be null.
     */
    public ScriptScope(final app.permission.PermissionRequest script, final ArrayList evaluatorList, final ArrayList reservedVariables, final ArrayList reservedConstants) {
        parent = script;
        evaluator = new ArrayList<>();
        variables = new ArrayList<>();
        constants = new ArrayList<>();
        ((List)evaluator).addAll(evaluatorList);
        if (reservedVariables != null) ((List)variables).addAll(reservedVariables);
        if (reservedConstants != null) ((List)constants).addAll(reservedConstants);
    }

    public ScriptScope(final ScrollView parent, final CardView evaluators, final CardView variables, final CardView constants) {
        this.parent = parent;
        this.evaluator = evaluators;
        this.variables = variables;
        this.constants = constants;
    }

    /**
     * This is the shape used by lookup, define and assign. Parent is the enclosing scope, or null
     * at the root.
     */
    public ScriptScope(final ScriptScope parent, final v1.f_2 evaluator) {
        this.variables = new HashMap<>();
        this.constants = new HashMap<>();
        this.parent = parent;
        this.evaluator = evaluator;
    }

    /**
     * Any kind other than 1 builds the shape that visit uses.
     */
    public ScriptScope(final int kind) {
        if (kind != 1) {
            parent = new d_2(10);
            evaluator = new i_2<>();
            variables = new ArrayList<>();
            constants = new HashSet<>();
            return;
        }
        parent = new q.b_2<>();
        evaluator = new SparseArray<>();
        variables = new f_2<>();
        constants = new q.b_2<>();
    }

    // Depth-first visit that appends e after all of its dependencies.
    public void visit(final Object e, final ArrayList l, final HashSet s) {
        // A node already emitted is skipped, so a shared dependency appears only once in l.
        if (l.contains(e)) return;
        if (s.contains(e)) throw new RuntimeException("This graph contains cyclic dependencies");
        s.add(e);
        final ArrayList list = (ArrayList) ((i_2) evaluator).getOrDefault(e, null);
        if (list != null) {
            final int size = list.size();
            for (int i = 0; i < size; i++) visit(list.get(i), l, s);
        }
        // The node is removed from the current path after its dependencies are done, so a node
        // reached by two paths is not taken for a cycle.
        s.remove(e);
        l.add(e);
    }

    /**
     * Runs the children in iteration order and stops at the first k_2 result. Otherwise returns
     * the last result, or q_2.a_5 when there are no children.
     */
    public q_2 evaluateAll(final g_2 children) {
        q_2 evaluated = q_2.a_5;
        final Iterator<Integer> i = children.D();
        while (i.hasNext()) {
            final int index = i.next().intValue();
            evaluated = ((v1.f_2) evaluator).b(this, children.k(index));
            if (evaluated instanceof k_2) break;
        }
        return evaluated;
    }

    public q_2 evaluate(final q_2 child) { return ((v1.f_2) evaluator).b(this, child); }

    /**
     * The nearest scope holding the name wins, so inner bindings shadow outer ones.
     */
    public q_2 lookup(final String name) {
        ScriptScope root = this;
        while (!((Map) root.variables).containsKey(name)) {
            root = (ScriptScope) root.parent;
            if (root == null) throw new IllegalArgumentException(String.format("%s is not defined", name));
        }
        return (q_2) ((Map) root.variables).get(name);
    }

    public ScriptScope createChild() { return new ScriptScope(this, (v1.f_2) evaluator); }

    public void define(final String name, final q_2 value) {
        // Only this scope's constants are checked, and a constant name is silently ignored. A null
        // value removes the binding.
        if (((Map) constants).containsKey(name)) return;
        if (value == null) ((Map) variables).remove(name);
        else ((Map) variables).put(name, value);
    }

    public boolean isDefined(final String name) {
        ScriptScope root = this;
        while (!((Map) root.variables).containsKey(name)) {
            root = (ScriptScope) root.parent;
            if (root == null) return false;
        }
        return true;
    }

    /**
     * Writes into the nearest scope that defines the name. If no scope does, the binding is
     * created in this scope. A constant in that target scope blocks the write.
     */
    public void assign(final String name, final q_2 value) {
        ScriptScope root = this;
        ScriptScope parent;
        while (!((Map) root.variables).containsKey(name)) {
            parent = (ScriptScope) root.parent;
            if (parent == null || !parent.isDefined(name)) break;
            root = parent;
        }
        if (((Map) root.constants).containsKey(name)) return;
        if (value == null) ((Map) root.variables).remove(name);
        else ((Map) root.variables).put(name, value);
    }
} // ScriptScope
