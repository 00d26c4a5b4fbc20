/*
 * Stores each battle as one JSON file in a logs folder under app storage, numbered from the file
 * names already there. save parses incoming JSON, rejects empty battles, stamps the next number
 * into the object and writes it; list reads the files back newest-first and turns each into an
 * Entry with a title and win flag. Both paths apply the same emptiness test.
 */
package com.seldaria.battlelogger

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 배틀 1판 = JSON 파일 1개 (filesDir/logs/battle_NNNN.json).
 */
class Store(context: Context) {

    /**
     * index comes from the file name, not the stored "index" field; win is null when the result is
     * missing or is neither "win" nor "loss".
     */
    data class Entry(val file: File, val index: Int, val title: String, val win: Boolean?)

    private val dir = File(context.filesDir, "logs")

    /** 내용 있는 배틀이면 NNNN을 붙여 파일 저장 후 반환. 빈 판은 버린다 */
    fun save(json: String): File? {
        if (json.isBlank()) return null
        val obj = runCatching { JSONObject(json) }.getOrNull() ?: return null
        if (empty(obj)) return null

        dir.mkdirs()
        /**
         * The number is the highest one found plus one, so with battle_0005 present after
         * battle_0003 was deleted, the next file is battle_0006.
         */
        val n = next()
        obj.put("index", n)
        val file = File(dir, String.format("battle_%04d.json", n))
        file.writeText(obj.toString())
        return file
    }

    /** 파일명 역순(최신순) 목록. 읽을 수 없거나 빈 판은 건너뛴다 */
    fun list(): List<Entry> {
        // Descending name order is newest-first because the names are zero-padded to four digits.
        return (dir.listFiles { f -> f.name.startsWith("battle_") && f.extension == "json" }
            ?: emptyArray())
            .sortedByDescending { it.name }
            .mapNotNull { f ->
                val o = runCatching { JSONObject(f.readText()) }.getOrNull() ?: return@mapNotNull null
                if (empty(o)) null else Entry(f, number(f), title(f, o), win(o))
            }
    }

    /** 결과·종류가 없고 이벤트·파티·선택도 모두 빈 판은 저장/표시하지 않는다 */
    private fun empty(o: JSONObject): Boolean {
        if (!o.isNull("result") || !o.isNull("kind")) return false
        for (k in listOf("events", "my_party", "opp_party", "my_selection", "opp_selection")) {
            if ((o.optJSONArray(k)?.length() ?: 0) > 0) return false
        }
        return true
    }

    /** 원본 JSON 텍스트 (UTF-8) */
    fun read(file: File): String = file.readText()

    fun delete(file: File): Boolean = file.delete()

    fun clear(): Int =
        (dir.listFiles { f -> f.name.startsWith("battle_") && f.extension == "json" }
            ?: emptyArray())
            .count { it.delete() }

    /** 폴더 안 파일명 숫자 중 최대값 + 1 */
    private fun next(): Int = (dir.listFiles()?.map(::number)?.maxOrNull() ?: 0) + 1

    /**
     * Names without a numeric battle_ part give 0, so they never raise the next number.
     */
    private fun number(f: File): Int =
        Regex("""battle_(\d+)\.json""").find(f.name)?.groupValues?.get(1)?.toIntOrNull() ?: 0

    private fun win(o: JSONObject): Boolean? {
        if (o.isNull("result")) return null
        return when (o.optString("result")) { "win" -> true; "loss" -> false; else -> null }
    }

    private fun title(f: File, o: JSONObject): String {
        val date = SimpleDateFormat("M/d HH:mm", Locale.KOREA).format(Date(f.lastModified()))
        val kind = if (o.isNull("kind")) "" else o.optString("kind")
        val win = when (if (o.isNull("result")) "" else o.optString("result")) {
            "win" -> "승"; "loss" -> "패"; else -> ""
        }
        val mine: JSONArray? = o.optJSONArray("my_selection")
        val names = (0 until (mine?.length() ?: 0)).joinToString(", ") { mine!!.getJSONObject(it).optString("name") }
        val num = String.format("%04d", number(f))
        // Empty parts are dropped, so a battle with no kind, result or picks gets a title with
        // just the number and date, such as "0007  ·  3/5 14:02".
        return listOf(num, date, kind, win, names).filter { it.isNotEmpty() }.joinToString(SEP)
    }

    companion object { const val SEP = "  \u00b7  " }  // 제목 항목 구분자
}
