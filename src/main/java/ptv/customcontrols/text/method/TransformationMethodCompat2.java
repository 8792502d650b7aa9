package ptv.customcontrols.text.method;

/**
 * An interface that can be implemented to complement the behavior of {@link TransformationMethodCompat}.
 * {@link #setLengthChangesAllowed(boolean) setLengthChangesAllowed} method is aimed to be called before
 * {@link #getTransformation(CharSequence, android.view.View) getTransformation} to specify if the transformation
 * result may and may not change in length compared to the source.
 */
public interface TransformationMethodCompat2 extends TransformationMethodCompat
{ 
    /** 
     * Tells the TransformationMethod whether the length changes in the same text are allowed.
     * 
     * @param allowLengthChanges {@code true} if length changes are allowed.
     */
    void setLengthChangesAllowed(boolean allowLengthChanges);
}
