// Stand-in for the Kotlin standard library's type reference (renamed in the app's release build).
package kotlin.jvm.internal;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

/** A non-null type known by its class [b] and its type arguments, none unless given. */
public class C_2 implements KType {
    public final KClass<?> b;
    private final List<KTypeProjection> arguments;

    public C_2(KClass<?> classifier) {
        this(classifier, Collections.emptyList());
    }

    public C_2(KClass<?> classifier, List<KTypeProjection> arguments) {
        this.b = classifier;
        this.arguments = arguments;
    }

    @Override
    public KClassifier getClassifier() {
        return b;
    }

    @Override
    public List<KTypeProjection> getArguments() {
        return arguments;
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
