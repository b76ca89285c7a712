/*
 * Builds a small epistemic model for three agents and three propositions, checks a knowledge
 * formula in it, then builds a two-event action model and prints their product update. Worlds,
 * valuation and relations are filled in before the EpisModel is made, and the action model reuses
 * the same vocabulary, so agent and proposition indices line up across both models.
 */
package en.cluedo

import en.cluedo.Relations._
import en.cluedo.Relations.RelsRep._
import en.cluedo.Worlds._
import en.cluedo.Worlds.WorldsRep._
import en.cluedo.Valuations._
import en.cluedo.Valuations.ValsRep._
import en.cluedo.Language.{Vocabulary, identFromString, VarProp, Formula, Knows}
import en.cluedo.Models.{EpisModel, ActionModel, update}

object TestModel extends App {

  /**
    * Test of EpistemicModel
    */

  val lAgents = List("Ana", "Bob", "Clara")
  val p0 = "p0"
  val p1 = "p1"
  val p2 = "p2"
  /**
   * The list order fixes each proposition's column in the valuation rows set below.
   */
  val lProps : List[VarProp] = List(identFromString(p0), identFromString(p1), identFromString(p2))
  val voc: Vocabulary = Vocabulary(lAgents, lProps)
  val f = identFromString(p0) & (identFromString(p1) | identFromString(p2))
  val ws = constructSetWorldsOfType[String](ARRAY_WS, 3)
  // Builtin type array worlds
  ws.setWorlds(Array("w0", "w1", "w2"))
  ws
  // Worlds representation for <w0, 110>  <w1, 101>  <w2, 110>
  val valW0 = Array(1, 1, 0) map (_ != 0)
  val valW1 = Array(1, 0, 1) map (_ != 0)
  val valW2 = Array(1, 1, 0) map (_ != 0)
  val valuation = constructValuationOfType(MATRIX_VAL, ws.nbWorlds, voc.nProps)
  valuation.toString(ws,voc)
  // Set valuations for world and proposition
  val indexOfW0 = ws.worldsToId("w0")
  valuation.setCompleteValuationForWorld(indexOfW0, valW0)
  valuation.setCompleteValuationForWorld(1, valW1)
  valuation.setCompleteValuationForWorld(2, valW2)
  valuation.toString(ws,voc)
  val f1 = Knows("Ana", identFromString(p0) & identFromString(p1))

  val relation = constructRelationsOfType(MATRIX_REL, voc.nAgents, ws.nbWorlds)
  // Every agent gets the same three links between w0, w1 and w2.
  for {
    a <- voc.agents
  } {
    val i = voc.agentsToId(a)
    relation.connectWorlds(i, 0, 1)
    relation.connectWorlds(i, 0, 2)
    relation.connectWorlds(i, 1, 2)
  }
  relation.toString(voc,ws)
  relation
  // No link from world 0 to itself was added above for agent index 0.
  relation.areWorldsRelatedForAgent(0,0,0)
  val eModel = EpisModel(voc, ws, relation, valuation, "w0")

  // f1 holds at w0 only if p0 and p1 hold in every world Ana reaches from there; w1 has p1 false.
  eModel.isSatFormula(f1, "w0")

  /**
    * Test of Action Model
    */
  val as = constructSetWorldsOfType[String](ARRAY_WS, 2)
  as.setWorlds(Array("a0","a1"))
  as

  val relActs = constructRelationsOfType(MATRIX_REL, voc.nAgents, as.nbWorlds)
  // Only agent index 2 gets links, a0 to a1 in both directions, so the other agents have no action
  // links here.
  relActs.connectWorlds(2,0,1)
  relActs.connectWorlds(2,1,0)
  relActs.toString(voc, as)

  /**
   * Preconditions are indexed by event: a0 needs p0 and a1 needs p2.
   */
  val precons : Array[Formula] = Array(identFromString(p0), identFromString(p2))
  val aModel = ActionModel(voc, as, relActs, precons, "a0")
  println(update(eModel, aModel))
  // a1's precondition p2 is true at w1 (101) and false at w2 (110).
  println(eModel.isSatFormula(aModel.precons(as.worldsToId("a1")),"w1"))
  println(eModel.isSatFormula(aModel.precons(as.worldsToId("a1")),"w2"))
}
