/*
 * Immutable map key pairing a component with a user, where the user first passes through
 * Utilities.getUserOrDefault. The hash is computed once in the constructor from both parts, and
 * equality compares both parts.
 */
package unnamed;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Arrays;

public class ComponentKey {

    public final ComponentName component;
    public final UserHandle user;

    private final int hash;

    public ComponentKey(ComponentName component, UserHandle user) {
        this.component = component;
        this.user = Utilities.getUserOrDefault(user);
        hash = Arrays.hashCode(new Object[] { component, this.user });
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ComponentKey) {
            ComponentKey other = (ComponentKey) o;
            return other.component.equals(component) && other.user.equals(user);
        }
        // For anything that is not a ComponentKey, including null, Object.equals gives false.
        return super.equals(o);
    }

    @Override
    public String toString() {
        return component.flattenToString() + "#" + user;
    }
}
