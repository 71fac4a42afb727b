// Stand-in for androidx.compose.ui.tooling.preview.Preview (ui-tooling-preview is not served
// by the registry): the annotation only marks design-time previews and does nothing at run time.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class Preview(val showBackground: Boolean = false, val showSystemUi: Boolean = false)
