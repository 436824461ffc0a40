/*
 * Immutable value pairing an inspection name with a drawable resource id. Equality and hashing
 * both use the two fields, so two instances with the same name and id count as equal.
 */
package dvir;

import java.util.Objects;

public final class Inspection {
    private final String name;
    private final int drawableImageId;

    public Inspection(String name, int drawableImageId) {
        this.name = name;
        this.drawableImageId = drawableImageId;
    }

    public final int getDrawableImageId() {
        return this.drawableImageId;
    }

    public final String getName() {
        return this.name;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Inspection)) {
            return false;
        }
        Inspection other = (Inspection) obj;
        return Objects.equals(this.name, other.name) && this.drawableImageId == other.drawableImageId;
    }

    public int hashCode() {
        // Agrees with equals by mixing both fields as 31*h + id. For example, a name hash of 10
        // with id 5 gives 315.
        return (this.name.hashCode() * 31) + this.drawableImageId;
    }

    public String toString() {
        return "Inspection(name=" + this.name + ", drawableImageId=" + this.drawableImageId + ')';
    }
}
