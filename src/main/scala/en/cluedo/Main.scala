/*
 * Builds a one-player, two-card instance and prints which agents the omniscient player says should
 * have won.
 */
package en.cluedo

import Players.*
import Relations.*
import CluedoInit.*

object Main extends App:
  val couleur = new String("couleur")

  val bleu   = Card("bleu", couleur)
  val rouge  = Card("rouge", couleur)
  val blanc  = Card("blanc", couleur)
  val jaune  = Card("jaune", couleur)

  val ana   = "Ana"
  val bob   = "Bob"
  val clara = "Clara"

  /**
   * One type hides one card and Ana holds the other, giving two deals: Ana jaune with table bleu,
   * and the reverse.
   */
  val instance = InstanceCluedo(List(ana), List(bleu, jaune))

  val omniPlayer = OmniscientPlayer(instance, RelsRep.UF_REL, "Omni")

  println("game finished for = " + omniPlayer.getAgentsWhoShouldHaveWon)
