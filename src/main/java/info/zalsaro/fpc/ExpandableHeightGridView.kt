/*
 * A GridView that, while isExpanded is true, measures itself at the full height of all its rows
 * instead of scrolling, stores that height in its layout params, and then adjusts each sibling
 * grid's measured height against the first three siblings. With isExpanded false it measures like
 * a plain GridView.
 */
package info.zalsaro.fpc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class ExpandableHeightGridView : GridView {
    // Expanded?
    var isExpanded = false

    // Siblings
    internal var siblings: List<ExpandableHeightGridView> = ArrayList()

    // Constructor
    constructor(context: Context) : super(context)

    // Constructor
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Constructor
    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle)

    /*
     * (non-Javadoc)
     *
     * @see android.widget.GridView#onMeasure(int, int)
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            val expandSpec = View.MeasureSpec.makeMeasureSpec(
                View.MEASURED_SIZE_MASK,
                View.MeasureSpec.AT_MOST
            )

            super.onMeasure(widthMeasureSpec, expandSpec)
            System.out.println(String.format(
                "h:%s es: %s mh: %s",
                layoutParams.height, expandSpec,
                measuredHeight)
            )
            // Writing the measured height into layoutParams makes the parent lay the grid out at
            // its full content height on the next pass.
            val layoutParams = layoutParams
            layoutParams.height = measuredHeight

            // An empty siblings list skips this loop, but one or two entries make the indexing
            // throw. height is the laid-out size, which setMeasuredDimension leaves unchanged, so
            // all three checks compare the same starting height and the last match, in order 1, 0,
            // 2, wins.
            for (sib in siblings) {
                // vertical
                if (sib.height < siblings[1].height) {
                    sib.setMeasuredDimension(sib.width, siblings[1].height)
                }
                if (sib.height < siblings[0].height) {
                    sib.setMeasuredDimension(sib.width, siblings[0].height)
                }
                if (sib.height < siblings[2].height) {
                    sib.setMeasuredDimension(sib.width, siblings[2].height)
                }
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
