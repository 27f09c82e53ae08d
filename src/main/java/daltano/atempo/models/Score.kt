/*
 * Holds a player's name and point total, passed to the score view in lists.
 */
package daltano.atempo.models

data class Score(var pName : String = "",
                 var sPoints: Int = 0)
