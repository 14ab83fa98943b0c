/*
 * Provides nested name scopes: lookup, isDefined and assign walk outward through parent until some
 * scope's variables map holds the name, and a name in a scope's constants blocks writes there. The
 * evaluator field can instead hold a dependency map, whose keys visit orders depth-first with
 * cycle detection. Each constructor fills the four untyped fields with different collections, so a
 * method works only on instances whose fields hold the types it casts to.
 */
package app.script;

import android.util.SparseArray;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ScriptScope {
    public final Object parent;
    public final Object evaluator, variables, constants;

    /**
     * evaluatorList must be non-null because ArrayList.addAll rejects null; either reserved list
     * may be null and leaves its list empty.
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
     * Starts with empty variable and constant maps and shares the parent's evaluator, which is how
     * createChild nests scopes.
     */
    public ScriptScope(final ScriptScope parent, final zzax evaluator) {
        this.variables = new HashMap<>();
        this.constants = new HashMap<>();
        this.parent = parent;
        this.evaluator = evaluator;
    }

    /**
     * Only a kind other than 1 puts the SimpleArrayMap in evaluator that visit casts to.
     */
    public ScriptScope(final int kind) {
        if (kind != 1) {
            parent = new Pools.SimplePool(10);
            evaluator = new SimpleArrayMap<>();
            variables = new ArrayList<>();
            constants = new HashSet<>();
            return;
        }
        parent = new ArrayMap<>();
        evaluator = new SparseArray<>();
        variables = new LongSparseArray<>();
        constants = new ArrayMap<>();
    }

    // Depth-first visit that appends e after all of its dependencies.
    public void visit(final Object e, final ArrayList l, final HashSet s) {
        if (l.contains(e)) return;
        // s holds the nodes on the current recursion path, so meeting one again before it reaches
        // l means a cycle: with a depending on b and b on a, visit(a) puts a in s, visits b, then
        // finds a in s and throws.
        if (s.contains(e)) throw new RuntimeException("This graph contains cyclic dependencies");
        s.add(e);
        final ArrayList list = (ArrayList) ((SimpleArrayMap) evaluator).getOrDefault(e, null);
        if (list != null) {
            final int size = list.size();
            for (int i = 0; i < size; i++) visit(list.get(i), l, s);
        }
        // Leaving the path before appending stops a shared dependency, reached a second way, from
        // looking cyclic; that visit returns early through l.contains instead.
        s.remove(e);
        l.add(e);
    }

    public zzap lookup(final String name) {
        ScriptScope root = this;
        while (!((Map) root.variables).containsKey(name)) {
            root = (ScriptScope) root.parent;
            if (root == null) throw new IllegalArgumentException(String.format("%s is not defined", name));
        }
        return (zzap) ((Map) root.variables).get(name);
    }

    public ScriptScope createChild() { return new ScriptScope(this, (zzax) evaluator); }

    /**
     * Writes to this scope only, and null removes the local binding so lookups reach outer scopes
     * again.
     */
    public void define(final String name, final zzap value) {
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

    public void assign(final String name, final zzap value) {
        ScriptScope root = this;
        ScriptScope parent;
        // If no ancestor defines the name, root stays here and the name is created in this scope;
        // with x defined only in the parent, a child's assign updates the parent's map.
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
