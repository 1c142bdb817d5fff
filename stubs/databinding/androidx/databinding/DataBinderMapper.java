package androidx.databinding;

/**
 * Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime
 * is not served here). Nothing in this app binds layouts through it; its one subclass only needs
 * the type.
 */
public abstract class DataBinderMapper {
}
