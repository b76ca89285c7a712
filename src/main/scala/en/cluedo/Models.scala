/*
 * Holds finite epistemic models (named worlds, a per-agent relation, a valuation and a real
 * world), evaluates formulas in them, and builds their product update with an action model.
 * EpisModel checks formulas world by world; knowledge of a plain proposition is read from
 * per-class tables that are computed lazily on first use. `update` pairs every world with every
 * action, copies each world's valuation into its pairs, and links pairs whose actions are related
 * and whose preconditions hold. The result is a fresh EpisModel that can be updated again.
 */
package en.cluedo

import Language._
import Worlds._
import Relations._
import Valuations._

object Models {

  class EModel(val voc: Vocabulary) {}

  /**
   * World names are mapped to ids through `ws`, and agent and proposition names through `voc`;
   * every lookup below goes through those ids.
   */
  class EpisModel(val voc: Vocabulary, val ws: SetWorlds[String], val rel: Relation, val valuation: Valuation, val realWorld: String) {

    val nAgents: Int = voc.nAgents
    val agents: List[String] = voc.agents

    def worldsToId(w: String): Int = ws.worldsToId(w)
    def idToWorlds(id: Int): String = ws.idToWorlds(id)
    def areWorldsRelatedForAgent(a: String, w1: String, w2: String): Boolean = rel.areWorldsRelatedForAgent(voc.agentsToId(a), this.worldsToId(w1), this.worldsToId(w2))

    def isVarPropTrueInWorld(v: VarProp, w: String): Boolean = this.valuation.isVarPropTrueInWorld(voc.propsToId(v), ws.worldsToId(w))

    /**
     * Case order matters: the two `Knows` cases on a literal must come before the general `Knows`
     * case, or they would never be chosen.
     */
    def isSatFormula(f: Formula, w: String): Boolean = {
      f match {
        case True => true
        case False => false
        case VarProp(name) => isVarPropTrueInWorld(VarProp(name), w)
        case And(f1, f2) => isSatFormula(f1, w) && isSatFormula(f2, w)
        case Or(f1, f2) => isSatFormula(f1, w) || isSatFormula(f2, w)
        case Not(f1) => !isSatFormula(f1, w)
        case Implies(f1, f2) => !isSatFormula(f1, w) || isSatFormula(f2, w)
        case Iff(f1, f2) => isSatFormula(Implies(f1, f2), w) && isSatFormula(Implies(f2, f1), w)
        // For example, `Knows(a, Not(VarProp(p)))` holds in w only if p is false in each world
        // that shares w's class for a; an empty class makes it true.
        case Knows(a, Not(VarProp(name))) => {
          // p is false in every world of the agent's equivalence class
          val aId = voc.agentsToId(a)
          val wId = ws.worldsToId(w)
          val eqId = rel.findIdOfEquiClass(aId, wId)
          this.equiClasses(aId)(eqId).forall(wi => !this.valuation.isVarPropTrueInWorld(voc.propsToId(VarProp(name)), wi))
        }
        // Unlike the negated case, this reads `knownProp`, so the first such query forces both
        // lazy tables.
        case Knows(a, VarProp(name)) => {
          // looked up in the precomputed table of the agent's equivalence class
          val aId = voc.agentsToId(a)
          val wId = ws.worldsToId(w)
          val eqId = rel.findIdOfEquiClass(aId, wId)
          this.knownProp(aId)(eqId)(voc.propsToId(VarProp(name)))
        }
        // Fallback for any other operand: scans all worlds and converts names to ids for each
        // pair, so it costs one relation check per world.
        case Knows(a, f1: Formula) => {
          ws.seq.toList.forall(wi => (areWorldsRelatedForAgent(a, w, wi) == false) || isSatFormula(f1, wi))
        }
      }
    }

    // the propositions that are true in every one of the given worlds
    def getIntersectedValuation(worlds: List[Int]): Array[Boolean] = {
      val accInit: Array[Boolean] = Array.fill[Boolean](voc.nProps)(true)
      // Starts from all-true and ANDs in each world's valuation, so an empty list yields all-true.
      // With worlds where p is {true, false}, p ends as false.
      worlds.foldLeft(accInit)((acc, wId) => (for (i <- 0 until voc.nProps) yield acc(i) && this.valuation.isVarPropTrueInWorld(i, wId)).toArray)
    }

    def knownPropForAgentInEqClass(aId: Int, eqId: Int): Array[Boolean] = {
      // A class id missing for the agent gives Nil, and so an all-true row.
      getIntersectedValuation(this.equiClasses(aId).getOrElse(eqId, Nil).toList)
    }

    def knownPropForAgent(aId: Int): Map[Int, Array[Boolean]] = {
      equiClasses(aId).keySet.map(eqId => (eqId, knownPropForAgentInEqClass(aId, eqId))).toMap
    }

    lazy val equiClasses = this.rel.getEquivalenceClasses
    // per agent and per equivalence class, the propositions known to be true
    lazy val knownProp: Map[Int, Map[Int, Array[Boolean]]] = (for (aId <- 0 to nAgents-1) yield (aId, knownPropForAgent(aId))).toMap

    override def toString(): String = {
      "\n set of worlds = " + ws.toString() + "\n \n" + "relation = " + rel.toString(voc, ws) + "\n \n" + "valuation = " + valuation.toString(ws, voc)
    }
    def relToString: String = rel.toString(voc, ws)
    def valToString(): String = valuation.toString(ws, voc)
  }

  /**
   * The action set reuses the world container type, and `precons` is indexed by action id.
   */
  class ActionModel(voc: Vocabulary, val as: SetWorlds[String], val rel: Relation, val precons: Array[Formula], val realAction: String) {
    def actionsToId(a: String): Int = as.worldsToId(a)
    def idToActions(id: Int): String = as.idToWorlds(id)
    def areActionsRelatedForAgent(a: String, a1: String, a2: String): Boolean = rel.areWorldsRelatedForAgent(voc.agentsToId(a), as.worldsToId(a1), as.worldsToId(a2))

    override def toString(): String = {
      "\n set of actions = " + as.toString() + "\n \n" + "relation = " + rel.toString(voc, as) + "\n \n" + "precons = " + precons.toList.toString()
    }
  }

  //takes a pair of a world and an action and outputs a world that corresponds to the update of both.
  def createUpWorld(w: String, a: String): String = w + "*" + a

  /**
   * For nW = 4 worlds and nA = 3 actions, 12 paired worlds such as "w1*a0" are made, even those
   * whose action precondition fails in their world.
   */
  def update(episModel: EpisModel, actModel: ActionModel): EpisModel = {
    println("starts update")
    val ws = episModel.ws
    val as = actModel.as
    val wsSeq = ws.seq
    val asSeq = as.seq
    val relE = episModel.rel
    val relA = actModel.rel
    val upNbW = ws.nbWorlds*as.nbWorlds
    val voc = episModel.voc
    val upWS = ws.constructSetWorldsOfSameType(upNbW)
    upWS.setWorlds((for (w <- wsSeq; a <- asSeq) yield createUpWorld(w,a)))
    val upRel = relE.constructNewRelationOfSameType(voc.nAgents, upNbW)
    val upVal = episModel.valuation.constructValuationOfSameType(upNbW, voc.nProps)
    for (w <- wsSeq) {
      for (a <- asSeq) {
        val upWId = upWS.worldsToId(createUpWorld(w, a))
        // Each paired world takes the full valuation of its world part, so the actions change no
        // propositions.
        upVal.setCompleteValuationForWorld(upWId, episModel.valuation.getCompleteValuationForWorld(episModel.worldsToId(w)))
      }
    }
    //nb loops = nb of updated worlds * max arcs per updated world * nb of agents
    val realUpWorld = createUpWorld(episModel.realWorld, actModel.realAction)
    println("nW = " + ws.nbWorlds + ", nA = " + as.nbWorlds + " => upNW = " + upNbW)
    // The product is widened to Long before multiplying, so large models cannot overflow Int here;
    // with 12 paired worlds and 2 agents it prints 288.
    println("nb loops = " + upNbW.toLong * upNbW * voc.nAgents)
    // Counts arcs added, and drives a progress line every 5000 arcs.
    var i = 0
    for (agtId <- 0 to voc.nAgents-1) {
      for (w1Id <- 0 to ws.nbWorlds-1) {
        // Only pairs with w2Id >= w1Id are visited here, since connectWorlds links both ways; the
        // inner loop takes every a2Id.
        for (w2Id <- w1Id to ws.nbWorlds-1) {
          if (relE.areWorldsRelatedForAgent(agtId, w1Id, w2Id)) {  //using the id order instead of the various equivalence classes
            for (a1Id <- 0 to as.nbWorlds-1) {
              // The precondition of a1 is checked in w1 before the inner loop, so the a2 loop is
              // skipped for actions that cannot run in w1.
              if (episModel.isSatFormula(actModel.precons(a1Id), ws.idToWorlds(w1Id))) {
                for (a2Id <- 0 to as.nbWorlds-1) {
                  if (relA.areWorldsRelatedForAgent(agtId, a1Id, a2Id)) {
                    if (episModel.isSatFormula(actModel.precons(a2Id), ws.idToWorlds(w2Id))) {
                      val w1 = ws.idToWorlds(w1Id)
                      val w2 = ws.idToWorlds(w2Id)
                      val a1 = as.idToWorlds(a1Id)
                      val a2 = as.idToWorlds(a2Id)
                      val upwa1 = upWS.worldsToId(createUpWorld(w1, a1))
                      val upwa2 = upWS.worldsToId(createUpWorld(w2, a2))

                      upRel.connectWorlds(agtId, upwa1, upwa2)
                      if (i % 5000 == 0) println("done " + i)
                      i += 1
                    }
                  }
                }

              }
            }
          }
        }
      }
    }
    println("nb arcs " + i)
    // The real world of the result is the pair of the old real world and the real action.
    new EpisModel(voc, upWS, upRel, upVal, realUpWorld)
  }
}
