/*
 * Builds a three-player Cluedo instance over eleven cards and creates an omniscient player for it.
 * It then writes that player's model relation to a file with Java object serialization. Afterwards
 * it prints the real world with its id, that world's valuation and the relation as text. All steps
 * run in order as the App body, so the file is written before the model is printed.
 */
package en.cluedo
import en.cluedo.CluedoInit.{Card, InstanceCluedo}
import en.cluedo.Valuations.Valuation
import en.cluedo.Players.OmniscientPlayer
import en.cluedo.Relations.RelsRep.UF_REL

import java.io.{FileOutputStream, ObjectOutputStream}

object Test11CardsCluedo3Players extends App {

  /**
   * These category strings are the second argument of every Card below, grouping cards as suspect,
   * weapon or room.
   */
  val weapon = new String("weapon")
  val suspect = new String("suspect")
  val room = new String("room")

  //  CARDS
  //Suspect Cards
  val green_c: Card = new Card("Rev. Green", suspect)
  val plum_c: Card = new Card("Prof. Plum", suspect)
  val mustard_c: Card = new Card("Coln. Mustard", suspect)
  val peacock_c: Card = new Card("Mrs Peacock", suspect)
  val scarlett_c: Card = new Card("Miss Scarlett", suspect)
  val white_c: Card = new Card("Mrs White", suspect)

  val suspects_list = List(green_c, plum_c, mustard_c, peacock_c, scarlett_c, white_c)

  //Weapon cards
  val candlestick: Card = new Card("candlestick", weapon)
  val knife: Card = new Card("knife", weapon)
  val lead_pipe: Card = new Card("leap pipe", weapon)
  val revolver: Card = new Card("revolver", weapon)
  val rope: Card = new Card("rope", weapon)
  val wrench: Card = new Card("wrench", weapon)

  val weapons_list = List(candlestick, knife, lead_pipe, revolver, rope, wrench)

  //Room cards
  val conservatory: Card = new Card("conservatory", room)
  val lounge: Card = new Card("lounge", room)
  val kitchen: Card = new Card("kitchen", room)
  val library: Card = new Card("library", room)
  val hall: Card = new Card("hall", room)
  val study: Card = new Card("study", room)
  val ballroom: Card = new Card("ballroom", room)
  val dining_room: Card = new Card("dining room", room)
  val billiard_room: Card = new Card("billiard room", room)

  val rooms_list = List(conservatory, lounge, kitchen, library, hall, study, ballroom,billiard_room)
  /**
   * Only this five-room subset goes into the instance, which keeps the card count small.
   */
  val rooms_list_light = List(conservatory, lounge, kitchen, library, hall)

  // AGENTS
  val green = "Rev_Green"
  val plum = "Prof_Plum"
  val mustard = "Coln_Mustard"
  val peacock = "Mrs_Peacock"
  val scarlett = "Mrs_Scarlett"
  val white = "Mrs_White"

  /**
   * Three of the six agent names are used, giving the three players.
   */
  val agents_list = List(green,plum, mustard)

  /**
   * Suspect cards are not passed in, so the deck is 6 weapons plus 5 rooms, which makes 11 cards.
   */
  val instanceCluedo = new InstanceCluedo(agents_list, weapons_list ++ rooms_list_light)

  val omni = new OmniscientPlayer(instanceCluedo, UF_REL, "Omni")

  // Serialize the relation of the omniscient player's model
  val fos = new FileOutputStream(sys.props.getOrElse("cluedo.rel3players", "/Users/user/Desktop/rel_uf_3players.tmp"))
  /**
   * The output path comes from the system property cluedo.rel3players and falls back to a fixed
   * path when that property is unset.
   */
  val oos = new ObjectOutputStream(fos)

  println(s"Starts writing")
  // Only the relation is serialized, and close() then flushes it to the file.
  oos.writeObject(omni.eModel.rel)
  oos.close()
  println(s"Ends instance")

  val eModel = omni.eModel
  /**
   * The real world is turned into its id here because valForWordString looks worlds up by id.
   */
  val realWId = eModel.worldsToId(eModel.realWorld)
  println(s"RW = ${eModel.realWorld}, id = $realWId")

  // Display valuation of real world in eModel
  val valuationRW: Valuation = eModel.valuation
  println(valuationRW.valForWorldString(realWId, eModel.voc))
  println(eModel.relToString)

}
