// Stand-in for the Kotlin standard library's type reference (renamed in the app's release build).
package kotlin.jvm.internal;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

/** A non-null type with no type arguments, known by its class [b]. */
public class C_2 implements KType {
    public final KClass<?> b;

    public C_2(KClass<?> classifier) {
        this.b = classifier;
    }

    @Override
    public KClassifier getClassifier() {
        return b;
    }

    @Override
    public List<KTypeProjection> getArguments() {
        return Collections.emptyList();
    }

    @Override
    public boolean isMarkedNullable() {
        return false;
    }

    @Override
    public List<Annotation> getAnnotations() {
        return Collections.emptyList();
    }
}
