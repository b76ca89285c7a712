/*
 * Enumerates every possible deal of a Cluedo-style game. Cards are grouped by type, and each
 * choice of one card per type becomes the table's hidden cards. The remaining cards are split
 * among the real players recursively, and the first players take one extra card when the split is
 * uneven. Each deal lists the hands in player order with the table last.
 */
package en.cluedo

import Language.*
import Utils.*

object CluedoInit:
  type CardType = String

  class Card(val name: String, val cType: CardType) {

    override def toString(): String = name
  }

  type Deal     = List[List[Card]]
  type Question = List[Card]

  val table = "table"

  /**
   * Joins agent and card with an underscore; Card.toString supplies the name, so Ana and bleu give
   * "Ana_bleu".
   */
  def createVarPropString(a: Agent, c: Card): String = a + "_" + c
  
  def combi(n: Int, listCards: List[Card]): List[List[Card]] =
    listCards.combinations(n).toList

  def createListCards(
      numberOfCardsPerType: List[Int],
      prefixForCards: List[String],
      prefixForTypes: String
  ) =
    // Type t gets numberOfCardsPerType(t) cards named by its prefix plus an index, typed
    // prefixForTypes + t: counts List(2,1), prefixes "w","r" and "T" give w0, w1 of T0 and r0 of
    // T1.
    for
      t <- 0 until numberOfCardsPerType.size
      i <- 0 until numberOfCardsPerType(t)
    yield Card(prefixForCards(t) + i, prefixForTypes + t)

  class InstanceCluedo(players: List[Agent], cards: List[Card]):
    val cardsPerType       = cards.groupBy(_.cType)
    val nType              = cardsPerType.keySet.size
    val nRealPlayers       = players.size
    /**
     * One card of each type stays hidden, so only the rest is shared; players must be non-empty or
     * this divides by zero.
     */
    val nCardsPerPlayer    = (cards.size - nType) / nRealPlayers
    /**
     * For example, 8 shared cards among 3 players give 2 each with 2 left over.
     */
    val nCardsAddedForOnlySomePlayers =
      (cards.size - nType) % nRealPlayers

    val vocabulary =
      val listVarProp = for
        c <- cards
        a <- players ++ List(table)
      yield VarProp(createVarPropString(a, c))
      Vocabulary(players ++ List(table), listVarProp)

    // Every combination taking one card of each type
    private def hiddenCardsCombi: List[List[Card]] =
      def aux(lTypes: List[CardType]): List[List[Card]] =
        // Recursion stops at a single type, so at least one type is required; an empty list
        // matches no case.
        lTypes match
          case h :: Nil => listToListOfSingletons(cardsPerType(h))
          case h :: t =>
            crossList(cardsPerType(h), aux(t))

      aux(cardsPerType.keySet.toList)

    val dealCards: List[Deal] =
      println("starts deals : " + System.currentTimeMillis())
      hiddenCardsCombi
        .map(hc =>
          // The table's hidden cards come last, after the real players' hands.
          assignCardsToRealPlayers(nRealPlayers, cards diff hc).map(_ :+ hc)
        )
        .flatten

    private def assignCardsToRealPlayers(
        nPlayersLeft: Int,
        lCards: List[Card]
    ): List[Deal] =
      // The last player takes whatever remains instead of choosing a combination.
      if nPlayersLeft == 1 then List(List(lCards))
      else
        val nCardsToDeal =
          // Only the first nCardsAddedForOnlySomePlayers players get the extra card: with 3
          // players and 2 left over, calls with 3 and 2 players left take 3 cards each, and the
          // last takes 2.
          if nPlayersLeft + nCardsAddedForOnlySomePlayers > nRealPlayers then
            nCardsPerPlayer + 1
          else nCardsPerPlayer

        val finalDeals =
          for comb <- combi(nCardsToDeal, lCards)
          yield addOneCombiToListOfDeals(
            comb,
            assignCardsToRealPlayers(
              nPlayersLeft - 1,
              lCards diff comb
            )
          )
        finalDeals.flatten

    override def toString() = s"$dealCards"

  def addOneCombiToListOfDeals(
      combi: List[Card],
      cDeals: List[Deal]
  ): List[Deal] =
    cDeals match
      // Prepends this hand to every deal, so the current player's hand precedes later players'
      // hands.
      case h :: t  => (combi :: h) :: addOneCombiToListOfDeals(combi, t)
      case Nil     => Nil
