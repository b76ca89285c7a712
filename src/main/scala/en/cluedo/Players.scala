/*
 * Builds and revises an epistemic model of a Cluedo game, with one possible world per card deal of
 * the instance. Player builds the initial model while it is being constructed. The valuation marks
 * which agent holds which card in each world. Each agent's relation links two worlds when that
 * agent holds the same cards in both, or the whole relation is read back from a serialized file.
 * Public events, such as an agent not answering or an agent showing one card of a question, become
 * single-use action models. Each action model is applied to the shared eModel through update.
 * OmniscientPlayer takes the first world as the real one and reports which agents know the real
 * table cards.
 */
package en.cluedo

import java.io.FileInputStream

import en.cluedo.CluedoInit.{Card, InstanceCluedo, createVarPropString}
import en.cluedo.Language._
import en.cluedo.Models.{ActionModel, EpisModel, update}
import en.cluedo.Relations.{ObjectInputStreamWithCustomClassLoader, Relation, RelationsType, constructRelationsOfType}
import en.cluedo.Valuations.{ValsRep, constructValuationOfType}
import en.cluedo.Worlds.{AtomicAction, SetWorlds, WorldsRep, constructSetWorldsOfType}

object Players {

  /**
   * Constructing a player immediately builds eModel from the instance, so subclasses must be able
   * to answer getRepresententOfRealWorld before their own fields are initialised.
   */
  abstract class Player(instance: InstanceCluedo, relRep : RelationsType, myName : String, isSerialized: Boolean = false, pathFileSerial : String = "") {

    /**
     * Name of the world used as the real world of the initial model; it is called from inside the
     * Player constructor.
     */
    def getRepresententOfRealWorld: String

    /**
     * @return an Option of List of String which represent the agent who should have won
     *         (without possibly knowing it). None if no agents should have won.
     */
    def getAgentsWhoShouldHaveWon:Option[List[String]]

    /**
     * @return true if the game is finished for me
     *         (I won or I know that I won't win)
     */
    def isGameFinishedForMe : Boolean

    /**
     * The world index is the index of the deal in instance.dealCards. The relation covers
     * nRealPlayers + 1 agents, matching the inclusive agent loops below.
     */
    def generateInitialEModel(relRep : RelationsType, isSerialized: Boolean, pathFileSerial : String) : EpisModel = {
      val nWorlds = instance.dealCards.size
      // Each agent's hand becomes a Set, so the hand comparison below ignores card order.
      val dealCards = instance.dealCards.map(_.map(_.toSet)).toIndexedSeq
      val vocabulary = instance.vocabulary
      val nRealPlayers = instance.nRealPlayers
      val worldsSet: SetWorlds[String] = constructSetWorldsOfType(
        WorldsRep.ARRAY_WS,
        nWorlds)
      println(nWorlds)
      println(dealCards)

      worldsSet.setWorlds(listWorldInit)

      val valuation = constructValuationOfType(ValsRep.MATRIX_VAL, nWorlds, instance.vocabulary.nProps)

      for (wId <- 0 until nWorlds) {
        // The range is inclusive, covering agent ids 0 to nRealPlayers.
        for (a <- 0 to instance.nRealPlayers) {
          for (c <- dealCards(wId)(a)) {
            val propId = vocabulary.propsToId(identFromString(createVarPropString(vocabulary.idToAgents(a), c)))
            valuation.setVarPropTrueInWorld(propId, wId)
          }
        }
      }

      val realWorld = getRepresententOfRealWorld
      var relation : Relation = null
      println(nWorlds)
      println("starts relations : " + System.currentTimeMillis())
      // The serialized path skips the pairwise construction entirely and trusts the stored
      // relation to fit nWorlds and the agent count. The file stream is closed even if
      // deserialisation fails.
      if (isSerialized) {
        val fis  = new FileInputStream(pathFileSerial)
        try {
          val ois = new ObjectInputStreamWithCustomClassLoader(fis)
          relation = ois.readObject.asInstanceOf[Relation]
        } finally fis.close()

      } else {
        relation = constructRelationsOfType(relRep, nRealPlayers + 1, nWorlds)

        var agt = -1
        // Only pairs with i < j are visited. For 4 worlds that is 6 pairs per agent, and two
        // worlds are linked for agent a when a's hand is identical in both.
        for (a <- 0 to nRealPlayers ;
             i <- 0 until nWorlds ;
             j <- i + 1 until nWorlds) {
          val deal1 = dealCards(i)
          val deal2 = dealCards(j)
          if (deal1(a) == deal2(a))
            relation.connectWorlds(a, i, j)
          // Prints progress once each time the outer loop moves to a new agent.
          if (a != agt) {
            println("Agent = " + a)
            agt = a
          }
        }
      }
      println("ends relations : " + System.currentTimeMillis())
      new EpisModel(vocabulary, worldsSet, relation, valuation,realWorld)
    }

    /**
     * Replaced by every update call, while initialModel keeps the model built at construction.
     */
    var eModel: EpisModel = generateInitialEModel(relRep, isSerialized, pathFileSerial)

    val initialModel: EpisModel = eModel

    def doesNotAnswer(ac: Agent, question: List[Card]) = {

      eModel = update(eModel, generateMatrixActionModelFromNotShowingCard(instance.vocabulary, ac, question,relRep))
    }

    /**
     * A single action that every agent links to itself, so the event is fully public. Its
     * precondition makes update keep only worlds where ac knows it holds none of the asked cards.
     */
    def generateMatrixActionModelFromNotShowingCard(voc: Vocabulary, ac: Agent, question: List[Card], relRep : RelationsType): ActionModel = {
      //only one action : the real action
      val realAction = createNotShowCardsAtomicAction(ac, question)

      val actionsSet: SetWorlds[String] = constructSetWorldsOfType(WorldsRep.ARRAY_WS, 1)
      actionsSet.setWorlds(Array(realAction))

      val relation: Relation = constructRelationsOfType(relRep, voc.nAgents, 1)
      for (agt <- voc.agents) {
        val agtId = voc.agentsToId(agt)
        relation.connectWorlds(agtId, 0, 0)
      }

      // For question [c1, c2] this yields And(And(True, Knows(ac, Not(p1))), Knows(ac, Not(p2))).
      val preconsElements = for (c <- question) yield Knows(ac, Not(identFromString(createVarPropString(ac, c))))
      // Folded from True, so the action needs ac to know it lacks every asked card; an empty
      // question gives True.
      val precons = preconsElements.foldLeft[Formula](True){(f1, f2) => And(f1, f2)}

      new ActionModel(voc, actionsSet, relation, Array(precons), realAction)

    }

    /**
     * Lazy because generateInitialEModel reads it during the superclass constructor, before a
     * plain val declared here would be assigned.
     */
    lazy val listWorldInit: IndexedSeq[String] = for (i <- 0 until instance.dealCards.size) yield "w" + i

    def createShowCardAtomicAction(ac: Agent, c: Card): AtomicAction = "showCard_" + ac + "_" + c

    /**
     * For agent a and cards x, y this gives "doNotShowCards_a_x_y".
     */
    def createNotShowCardsAtomicAction(ac: Agent, q: List[Card]): AtomicAction = {
      "doNotShowCards_" + ac + q.foldLeft("") { (x, y) => x + "_" + y }
    }
  }
  abstract class IndivPlayer(instanceCluedo: InstanceCluedo,relRep : RelationsType, myName: String) extends Player(instanceCluedo, relRep, myName) {

    def giveCards(cards: List[Card]) = ???

    def showsCard(agent: Agent, card: Card, question: List[Card]): Unit


    def isShownCardFromAgent(agent: Agent, card: Card, question: List[Card]): Unit

    def witnessesThatCardIsShown(agent: Agent, witness: Agent, question: List[Card]): Unit

    def findQuestionToAsk: List[Card]

    override def getRepresententOfRealWorld: String = ???

    override def getAgentsWhoShouldHaveWon: Option[List[Agent]] = ???

    override def isGameFinishedForMe: Boolean = ???
  }

  case class SimplePlayer(instanceCluedo: InstanceCluedo,relRep : RelationsType, myName: String) extends IndivPlayer(instanceCluedo,relRep, myName) {

    val voc = instanceCluedo

    override def showsCard(a: Agent, c: Card, q: List[Card]) = ???

    override def isShownCardFromAgent(a: Agent, c: Card, q: List[Card]) = ???

    override def witnessesThatCardIsShown(a: Agent, b: Agent, q: List[Card]) = ???

    override def findQuestionToAsk: List[Card] = ???
  }

  case class CompletePlayer(instanceCluedo: InstanceCluedo,relRep : RelationsType, myName: String) extends IndivPlayer(instanceCluedo, relRep, myName) {


    override def showsCard(a: Agent, c: Card, q: List[Card]) = ???

    override def isShownCardFromAgent(a: Agent, c: Card, q: List[Card]) = ???

    override def witnessesThatCardIsShown(a: Agent, b: Agent, q: List[Card]) = ???

    override def findQuestionToAsk: List[Card] = ???
  }

  case class OmniscientPlayer(instanceCluedo: InstanceCluedo, relRep: RelationsType, myName : String, isSerialized: Boolean = false, pathFileSerial : String = "") extends Player(instanceCluedo, relRep, myName, isSerialized, pathFileSerial) {

    override  def getRepresententOfRealWorld: String = {
      // World "w0", which corresponds to the first deal of the instance.
      listWorldInit(0)
    }

    /**
     * The agent ac shows a card to agent aq
     *
     * @param ac       the agent who shows a card
     * @param aq       the agent who ask
     * @param card     the shown card
     * @param question the question
     */
    def showsCard(ac: Agent, aq: Agent, card: Card, question: List[Card]) =
      eModel = update(eModel, generateMatrixActionModelFromShowingCard(instanceCluedo.vocabulary, aq, ac, card, question,relRep))

    /**
     * Builds one action per question card, and the precondition at index i belongs to the action
     * at index i. The real action is showing the given card.
     */
    def generateMatrixActionModelFromShowingCard(voc: Vocabulary, aq: Agent, ac: Agent, card: Card, question: List[Card], relRep:RelationsType): ActionModel = {
      //List of actions : one action per card of the question, consisting in showing that card
      val listActions = for (c <- question) yield createShowCardAtomicAction(ac, c)

      //the number of actions is the number of cards of the question
      val nActions = listActions.size
      val actionsSet: SetWorlds[String] = constructSetWorldsOfType(WorldsRep.ARRAY_WS, nActions)
      actionsSet.setWorlds(listActions)

      val relation: Relation = constructRelationsOfType(relRep, voc.nAgents, nActions)
      val aqId = voc.agentsToId(aq)
      val acId = voc.agentsToId(ac)

      // Every agent links each action to itself. Only agents other than the asker and the shower
      // also link it to every other action, so witnesses cannot tell which card was shown. For a
      // 3-card question, a witness gets all 9 ordered pairs while aq and ac get only 3.
      for (ac1 <- listActions ;
           agt <- voc.agents) {
        val ac1Id = actionsSet.worldsToId(ac1)
        val agtId = voc.agentsToId(agt)
        relation.connectWorlds(agtId, ac1Id, ac1Id) // reflexivity

        for (ac2 <- listActions)
          if (agtId != aqId && agtId != acId)
            relation.connectWorlds(agtId, ac1Id, actionsSet.worldsToId(ac2))
      }

      val precons = (for (c <- question) yield Knows(ac, identFromString(createVarPropString(ac, c)))).toArray[Formula]

      val realAction = createShowCardAtomicAction(ac, card)
      new ActionModel(voc, actionsSet, relation, precons, realAction)

    }

    override def isGameFinishedForMe: Boolean = {
      true
    }


    override def getAgentsWhoShouldHaveWon: Option[List[Agent]] = {
      // Grouping by the boolean result means get(true) is None when no agent knows the table
      // cards, and otherwise the list of agents who do.
      val playerState = instanceCluedo.vocabulary.agents.groupBy(a => hasWonAgent(a))
      playerState.get(true)
    }

    /**
     * Evaluated once, right after the Player constructor, against the initial model's real world.
     * It is the conjunction of every table proposition true there, or True if there are none.
     */
    val tableDeckFormula: Formula = {
      val l = for (v <- instanceCluedo.vocabulary.props if (v.name.contains(CluedoInit.table)) && (eModel.isVarPropTrueInWorld(v, eModel.realWorld)))
        yield v
      l.fold(True) { (f1, f2) => And(f1, f2) }
    }

    def hasWonAgent(a: Agent): Boolean = {
      // Tested on the current eModel, so it reflects every update applied so far.
      eModel.isSatFormula(Knows(a, tableDeckFormula), eModel.realWorld)
    }
  }

}
