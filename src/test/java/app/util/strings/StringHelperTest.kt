/*
 * Checks the StringHelper helpers by comparing the output of each call with a literal. The tests
 * run under Robolectric, so a real RecyclerView and application context can be built. Most helpers
 * are pure. appendTwo and appendThree write into one shared StringBuilder, so those asserts depend
 * on their order.
 */
package app.util.strings

import androidx.recyclerview.widget.RecyclerView
import app.res.Dimen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StringHelperTest {
    @Test
    fun helpersBuildTheStringsTheirNamesSay() {
        assertEquals("window.emitSocialPlatform && emitSocialPlatform(",
            StringHelper.newBuilder("window.emitSocialPlatform && emitSocialPlatform(").toString())
        // lengthOffset adds the offset to the string's length, so 3 + 4 gives 7. A null string
        // with offset 0 gives 4, the same length as the text "null" that concatWithFragment writes
        // below.
        assertEquals(7, StringHelper.lengthOffset("abc", 4))
        assertEquals(4, StringHelper.lengthOffset(null, 0))
        assertEquals("ab", StringHelper.concat("a", "b"))
        assertEquals("abc", StringHelper.concat3("a", "b", "c"))
        assertEquals("anullc", StringHelper.concatWithFragment("a", null, "c"))
        val builder = StringBuilder("x")
        // The same builder is reused. appendTwo leaves xab in it, and appendThree carries on from
        // there to xabcde, so swapping these two asserts would break both.
        assertEquals("xab", StringHelper.appendTwo(builder, "a", "b"))
        assertEquals("xabcde", StringHelper.appendThree(builder, "c", "d", "e"))
    }

    @Test
    fun formatArgsKeepsOnlyTheFirstCountArgs() {
        assertEquals("1-2", StringHelper.formatArgs(arrayOf(1, 2, 3), 2, "%s-%s", "formatted"))
        assertEquals("1-null", StringHelper.formatArgs(arrayOf(1), 2, "%s-%s", "formatted"))
    }

    @Test
    fun viewStateNamesTheRecyclerViewItsAdapterLayoutAndContext() {
        val context = RuntimeEnvironment.getApplication()
        val view = RecyclerView(context)
        assertEquals("> $view, adapter:null, layout:null, context:$context",
            StringHelper.appendViewState(view, StringBuilder(">")))
    }

    @Test
    fun dimenConstantsKeepTheirValues() {
        assertEquals(2131100408, Dimen.abc_action_bar_content_inset_material)
    }
}
