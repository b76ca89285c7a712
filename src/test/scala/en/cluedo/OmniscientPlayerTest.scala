/*
 * Tests an omniscient player's epistemic model on a game with three agents and five cards. It
 * checks formulas at the real world before and after moves, checks how a larger deal spreads its
 * cards, and compares the union-find and matrix relation representations on the same moves.
 */
package en.cluedo

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import en.cluedo.CluedoInit.{Card, InstanceCluedo}
import en.cluedo.Language._
import en.cluedo.Players.OmniscientPlayer
import en.cluedo.Relations.RelationsType
import en.cluedo.Relations.RelsRep.{MATRIX_REL, UF_REL}

class OmniscientPlayerTest {

  val List(knife, candlestick, rope) = List("knife", "candlestick", "rope").map(new Card(_, "weapon"))
  val List(hall, study) = List("hall", "study").map(new Card(_, "room"))
  // the real world: Green candlestick, Plum study, Mustard rope, table knife and hall
  val instance = new InstanceCluedo(List("Green", "Mustard", "Plum"), List(knife, candlestick, rope, hall, study))

  /**
   * Each call builds a new player, so the moves made in play never carry over between runs or
   * tests.
   */
  def player(rep: RelationsType) = OmniscientPlayer(instance, rep, "Omni")

  /**
   * A formula is judged only at the model's real world, not at every world.
   */
  def holds(p: OmniscientPlayer, f: Formula): Boolean = p.eModel.isSatFormula(f, p.eModel.realWorld)

  /** What the game answers: before any move, after Green shows the candlestick, after Plum does not answer. */
  def play(rep: RelationsType): List[Boolean] = {
    val p = player(rep)
    val before = List(Knows("Plum", "table_hall"), Knows("Plum", Not("table_rope"))).map(holds(p, _))
    p.showsCard("Green", "Plum", candlestick, List(knife, candlestick))
    val shown = List(Knows("Plum", "Green_candlestick"), Knows("Mustard", "Green_candlestick")).map(holds(p, _))
    p.doesNotAnswer("Plum", List(knife, rope))
    // The order is two answers before any move, two after the shown card, then one after the
    // non-answer, which is the order the expected list follows.
    before ++ shown ++ List(holds(p, Knows("Green", Not("Plum_knife"))))
  }

  @Test def gameWithShownCardAndNonAnswer(): Unit =
    // Plum knows hall is on the table but not that rope is absent. After seeing the card Plum
    // knows Green's candlestick and Mustard does not. Green then knows Plum lacks the knife.
    assertEquals(List(true, false, true, false, true), play(UF_REL))

  @Test def extraCardsGoToTheFirstPlayersDealt(): Unit = {
    val deals = new InstanceCluedo(List("Green", "Plum", "Mustard"), List(knife, candlestick, rope, hall, study) ++ List("lounge", "kitchen").map(new Card(_, "room"))).dealCards
    // All deals must share one shape: lists of sizes 2, 2, 1 and 2, in the order dealCards returns
    // them.
    assertEquals(Set(List(2, 2, 1, 2)), deals.map(_.map(_.size)).toSet)
  }

  @Test def knowsNotShortcutGivesTheGeneralCase(): Unit = {
    val p = player(UF_REL)
    for ((a, v) <- List(("Plum", "table_rope"), ("Plum", "Green_study")))
      // Not(v) & True must be judged exactly like Not(v), and the message names the agent and
      // variable that differ.
      assertEquals(holds(p, Knows(a, Not(v) & True)), holds(p, Knows(a, Not(v))), a + " " + v)
  }

  @Test def matrixRelationAnswersAsUnionFind(): Unit =
    // Both representations must give the same five answers for the same moves.
    assertEquals(play(UF_REL), play(MATRIX_REL))
}
