package com.seldaria.battlelogger

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ListView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val store = Store(app)

    private fun save(json: String = """{"kind":"a"}""") = store.save(json)

    private fun share(json: String) = Robolectric.buildActivity(MainActivity::class.java,
        Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, json)).setup().get()

    private fun shareTwo() = share("""{"result":"win"}""").let { share("""{"result":"loss"}""") }

    private fun list(a: MainActivity) = shadowOf(a).contentView as ListView

    private fun colors(s: Any) = (s as Spanned).getSpans(0, s.length, ForegroundColorSpan::class.java).map { it.foregroundColor }

    private fun rows(a: MainActivity) = list(a).adapter.let { l -> (0 until l.count).map { colors(l.getItem(it)) } }

    @Test fun sharedBattlesAreSavedAndListedNewestFirst() {
        assertEquals(listOf(listOf(Tint.BAD), listOf(Tint.OK)), rows(shareTwo()))
        assertEquals(2, rows(share(" ")).size)
    }

    @Test fun tapShowsTheLog() {
        list(share("""{"events":[{"side":"opp","action":"m","text":"a"},{"text":"b"},{"text":"c","action":"m"}]}""")).performItemClick(null, 0, 0)
        val log = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message
        assertEquals("a\nb\nc\n" to listOf(Tint.OPP, Tint.DIM), log.toString() to colors(log))
    }

    @Test fun longPressDeletes() {
        val a = shareTwo()
        list(a).onItemLongClickListener.onItemLongClick(null, null, 0, 0)
        assertEquals(listOf(listOf(Tint.OK)), rows(a))
    }

    @Test fun menuClearsAll() {
        val a = shareTwo()
        shadowOf(a).optionsMenu.performIdentifierAction(0, 0)
        assertEquals("2판 삭제" to 0, ShadowToast.getTextOfLatestToast() to rows(a).size)
    }

    @Test fun manifestGivesLabelAndIcon() {
        assertEquals("배틀 기록" to R.mipmap.ic_launcher, app.applicationInfo.let { it.loadLabel(app.packageManager) to it.icon })
    }

    @Test fun saveNumbersOnePastTheHighestFileName() {
        val files = (1..3).map { save()!! }
        listOf(2, 0).forEach { store.delete(files[it]) }
        assertEquals("battle_0003.json", save()!!.name)
        store.clear()
        File(files[0].parent, "notes.txt").writeText("")
        val file = save("""{"kind":"a","index":9}""")!!
        assertEquals("battle_0001.json" to 1, file.name to JSONObject(file.readText()).getInt("index"))
    }

    @Test fun saveDropsOnlyEmptyBattles() {
        assertEquals(null, save("""{"result":null,"kind":null,"events":[],"opp_party":null}"""))
        for (key in listOf("result", "kind", "events", "my_party", "opp_party", "my_selection", "opp_selection"))
            assertEquals(key, true, save("""{"$key":[1]}""") != null)
    }

    @Test fun listSkipsBadFilesAndDropsEmptyTitleParts() {
        val dir = save("""{"result":"win","kind":"랭크","my_selection":[{"name":"A"},{"name":"B"}]}""")!!.parent
        save("""{"result":"draw"}""")
        File(dir, "battle_0009.json").writeText("{")
        File(dir, "battle_0008.json").writeText("{}")
        val titles = store.list().map { it.win to it.title.split(Store.SEP) }
        assertEquals(listOf(null to 2, true to 5), titles.map { it.first to it.second.size })
        assertEquals(listOf("0001", "랭크", "승", "A, B"), titles[1].second.minus(titles[1].second[1]))
    }

    @Test fun tintLineColours() = with(Tint) {
        assertEquals(listOf(OK, BAD, DIM, OPP, MY, null), listOf(line("forfeit", "opp", "이겼다"), line("result", "my", ""),
            line(null, "my", ""), line("m", "opp", ""), line("m", "my", ""), line("m", "x", "")))
    }
}
