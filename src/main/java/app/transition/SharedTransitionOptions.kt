/*
 * Carries shared-element transition settings: the views with their names, a start point, a size,
 * overlap and animation flags. Callers obtain a Builder from newBuilder, chain its setters and
 * call build. The constructor copies the builder's current values into read-only properties.
 */
package app.transition

import android.view.View

class SharedTransitionOptions private constructor(builder: Builder) {
    /**
     * Assigned without copying, so elements added to the builder after build() also appear in this
     * list.
     */
    val sharedElements: List<Pair<View, String>> = builder.sharedElements
    val layoutId: Int = builder.layoutId
    val startX: Int = builder.startX
    val startY: Int = builder.startY
    val width: Int = builder.width
    val height: Int = builder.height
    val duration: Int = builder.duration
    val transitionName: String? = builder.transitionName
    val transitionTag: String? = builder.transitionTag
    val allowOverlap: Boolean = builder.allowOverlap
    val animated: Boolean = builder.animated

    class Builder {
        var sharedElements: MutableList<Pair<View, String>> = mutableListOf()
            private set
        var layoutId: Int = 0
            private set
        var startX: Int = 0
            private set
        var startY: Int = 0
            private set
        var duration: Int = 0
            private set
        var width: Int = 0
            private set
        var height: Int = 0
            private set
        var transitionName: String? = null
            private set
        var transitionTag: String? = null
            private set
        var allowOverlap = false
            private set
        var animated = false

        fun addSharedElement(element: Pair<View, String>) = apply {
            sharedElements.add(element)
        }

        fun setAllowOverlap(allowOverlap: Boolean) = apply {
            this.allowOverlap = allowOverlap
        }

        /**
         * Reads whatever values the builder holds at call time; calling it twice gives two options
         * objects that share one element list.
         */
        fun build(): SharedTransitionOptions = SharedTransitionOptions(this)

        fun setStart(x: Int, y: Int) = apply {
            startX = x
            startY = y
        }

        /**
         * Stores the size, then passes x and y to setStart, so they become startX and startY.
         */
        fun setBounds(x: Int, y: Int, width: Int, height: Int) = apply {
            this.width = width
            this.height = height
            setStart(x, y)
        }
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
