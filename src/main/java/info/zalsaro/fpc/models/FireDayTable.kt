package info.zalsaro.fpc.models

/**
 * The stored form of a day: portion counts, the DayTable's JSON and its template name. The
 * no-argument constructor lets the database read it back.
 */
class FireDayTable {
    var fats = 0
    var proteins = 0
    var carbohyds = 0
    var data: String? = null
    var name = ""
}
