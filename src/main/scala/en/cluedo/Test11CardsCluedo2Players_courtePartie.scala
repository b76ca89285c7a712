/*
 * Builds a two-player Cluedo game with only weapon and room cards and hands it to an omniscient
 * player that holds an epistemic model built with UF_REL relations. It prints the model's real
 * world, that world's valuation and the relations, then checks two knowledge formulas for plum. It
 * then plays two rounds through the omniscient player and prints after each which agents should
 * have won. Everything runs once, top to bottom, as the App body.
 */
package en.cluedo

import Players._
import en.cluedo.Models.EpisModel
import en.cluedo.Relations.RelsRep.UF_REL

/** Test 11 cards Cluedo with 2 players.
  * */
object Test11CardsCluedo2Players_courtePartie extends App {

  import en.cluedo.CluedoInit._
  import en.cluedo.Language._

  val weapon = new String("weapon")
  val suspect = new String("suspect")
  val room = new String("room")

  /*---------------------------------------SUSPECTS-------------------------------------------*/
  val green_c = new Card("Rev. Green", suspect)
  val plum_c = new Card("Prof. Plum", suspect)
  val mustard_c = new Card("Coln. Mustard", suspect)
  val peacock_c = new Card("Mrs Peacock", suspect)
  val scarlett_c = new Card("Miss Scarlett", suspect)
  val white_c = new Card("Mrs White", suspect)
  val suspects_list = List(green_c, plum_c, mustard_c, peacock_c, scarlett_c, white_c)

  /*---------------------------------------WEAPONS-------------------------------------------*/
  val candlestick = new Card("candlestick", weapon)
  val knife = new Card("knife", weapon)
  val lead_pipe = new Card("leap pipe", weapon)
  val revolver = new Card("revolver", weapon)
  val rope = new Card("rope", weapon)
  val wrench = new Card("wrench", weapon)
  val weapons_list = List(candlestick, knife, lead_pipe, revolver, rope, wrench)

  /*--------------------------------------ROOMS---------------------------------------------*/
  val conservatory = new Card("conservatory", room)
  val lounge = new Card("lounge", room)
  val kitchen = new Card("kitchen", room)
  val library = new Card("library", room)
  val hall = new Card("hall", room)
  val study = new Card("study", room)
  val ballroom = new Card("ballroom", room)
  val dining_room = new Card("dining room", room)
  val billiard_room = new Card("billiard room", room)
  val rooms_list = List(conservatory, lounge, kitchen, library, hall, study, ballroom, billiard_room)
  /**
   * Only the first five rooms, so with the six weapons the instance gets 6 + 5 = 11 cards.
   */
  val rooms_list_light = List(conservatory, lounge, kitchen, library, hall)

  /*------------------------------------AGENTS--------------------------------------------*/
  val green = "Rev_Green"
  val plum = "Prof_Plum"
  val mustard = "Coln_Mustard"
  val peacock = "Mrs_Peacock"
  val scarlett = "Mrs_Scarlett"
  val white = "Mrs_White"

  /**
   * Only green and plum play, although six agent names are defined.
   */
  val agents_list = List(green, plum)

  /*-----------------------CREATE INSTANCE CLUEDO FOR 2 PLAYERS--------------------------------*/
  val instanceCluedo = new InstanceCluedo(agents_list, (weapons_list ++ rooms_list_light))
  /**
   * The relation file path comes from the system property cluedo.rel2players and falls back to a
   * fixed path when it is unset.
   */
  val omni = new OmniscientPlayer(instanceCluedo, UF_REL, "Omni", true, sys.props.getOrElse("cluedo.rel2players", "/Users/user/Desktop/rel_uf_2players.tmp"))
  println("Ends instance")

  /*********************************************************************************************************/
  val eModel: EpisModel = omni.eModel
  /**
   * The real world is turned into its id because valForWorldString takes the id, not the world.
   */
  val realWId = eModel.worldsToId(eModel.realWorld)
  println("RW = " + eModel.realWorld + ", id = " + realWId)
  val valuationRW = eModel.valuation
  println(valuationRW.valForWorldString(realWId, eModel.voc))
  println(eModel.relToString)
  //Formulas to check status
  val f1 = Knows(plum, identFromString(createVarPropString(green, knife)))
  val f2 = Knows(plum, identFromString(createVarPropString(table, conservatory)))

  // Evaluated before any round, so these results show the starting knowledge only.
  println("knows p g_k = " + eModel.isSatFormula(f1, eModel.realWorld))
  println("knows p t_conservatory = " + eModel.isSatFormula(f2, eModel.realWorld))

  /*-----------------------GAME-------------------------------*/
  /*-----------------------ROUND 0: green shows knife-------------------------------*/
  omni.showsCard(green, plum, knife, List(knife, candlestick))
  println("game finished for = " + omni.getAgentsWhoShouldHaveWon)
  // Reads omni.eModel again rather than the earlier eModel val, so f1 is checked on the model as
  // it stands after round 0.
  println(omni.eModel.isSatFormula(f1, omni.eModel.realWorld))
  /*-----------------------ROUND 1: green does not answer-------------------------------*/
  println("green does not answer question about candlestick")
  // Green cannot answer the question about the candlestick.
  omni.doesNotAnswer(green, List(candlestick))
  println("game finished for = " + omni.getAgentsWhoShouldHaveWon)
}
