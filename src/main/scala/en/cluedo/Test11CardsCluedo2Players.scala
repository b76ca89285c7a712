/*
 * Runs a two-player Cluedo scenario over eleven cards (the six weapons plus five rooms) with no
 * suspect cards dealt, and builds an omniscient player's epistemic model of it. It then prints the
 * real world, its valuation and the relations, and checks two knowledge formulas for plum. After
 * that it makes five card-showing calls between the same two agents, each followed by a report of
 * who should have won.
 */
package en.cluedo


object Test11CardsCluedo2Players extends App {

  import CluedoInit._
  import Relations._
  import Valuations._
  import Language._
  import Players._

  //Card types
  val weapon = new String("weapon")
  val suspect = new String("suspect")
  val room = new String("room")

  //Suspects
  val green_c = new Card("Rev. Green", suspect)
  val plum_c = new Card("Prof. Plum", suspect)
  val mustard_c = new Card("Coln. Mustard", suspect)
  val peacock_c = new Card("Mrs Peacock", suspect)
  val scarlett_c = new Card("Miss Scarlett", suspect)
  val white_c = new Card("Mrs White", suspect)

  val suspects_list = List(green_c, plum_c, mustard_c, peacock_c, scarlett_c, white_c)

  //Weapons
  val candlestick = new Card("candlestick", weapon)
  val knife = new Card("knife", weapon)
  val lead_pipe = new Card("leap pipe", weapon)
  val revolver = new Card("revolver", weapon)
  val rope = new Card("rope", weapon)
  val wrench = new Card("wrench", weapon)

  val weapons_list = List(candlestick, knife, lead_pipe, revolver, rope, wrench)

  //Rooms
  val conservatory = new Card("conservatory", room)
  val lounge = new Card("lounge", room)
  val kitchen = new Card("kitchen", room)
  val library = new Card("library", room)
  val hall = new Card("hall", room)
  val study = new Card("study", room)
  val ballroom = new Card("ballroom", room)
  val dining_room = new Card("dining room", room)
  val billiard_room = new Card("billiard room", room)

  /**
   * rooms_list_light keeps the first five rooms, so that 6 weapons plus 5 rooms gives the eleven
   * cards this scenario uses.
   */
  val rooms_list = List(conservatory, lounge, kitchen, library, hall, study, ballroom, billiard_room)
  val rooms_list_light = List(conservatory, lounge, kitchen, library, hall)

  //Agents
  val green = "Rev_Green"
  val plum = "Prof_Plum"
  val mustard = "Coln_Mustard"
  val peacock = "Mrs_Peacock"
  val scarlett = "Mrs_Scarlett"
  val white = "Mrs_White"

  /**
   * Only green and plum take part, even though six agent names are defined above.
   */
  val agents_list = List(green, plum)
  /* ---------------------------------------------------- INSTANCE ----------------------------------------------- */
  val instanceCluedo = new InstanceCluedo(agents_list, weapons_list ++ rooms_list_light)
  /**
   * The last argument is the system property cluedo.rel2players when it is set, otherwise the
   * fixed default path; RelsRep.UF_REL selects how the relations are represented.
   */
  val omni : OmniscientPlayer = OmniscientPlayer(instanceCluedo, RelsRep.UF_REL, "Omni", true , sys.props.getOrElse("cluedo.rel2players", "/Users/player/Desktop/rel_uf_2players.tmp"))
  println("Ends instance")

  /* ------------------------------------------------ REAL WORLD ------------------------------------------------- */
  val eModel = omni.eModel

  /**
   * realWId is the real world's id in eModel.worldsToId; valForWorldString uses it to print that
   * world's valuation.
   */
  val realWId = eModel.worldsToId(eModel.realWorld)

  println("RW = "+eModel.realWorld+", id = "+realWId)

  val valuationRW: Valuation = eModel.valuation

  println(valuationRW.valForWorldString(realWId, eModel.voc))

  println(eModel.relToString)

  /**
   * Both formulas build a proposition name from an agent or table and a card, then ask whether
   * plum knows it in the real world.
   */
  val f1 = Knows(plum, identFromString(createVarPropString(green, knife)))

  val f2 =Knows(plum, identFromString(createVarPropString(table, conservatory)))
  println("knows p g_k = "+eModel.isSatFormula(f1, eModel.realWorld))

  println("knows p t_conservatory = "+eModel.isSatFormula(f2, eModel.realWorld))

  omni.showsCard(green, plum, knife, List(knife, candlestick))

  println("game finished for = "+omni.getAgentsWhoShouldHaveWon)
  // This reads omni.eModel again instead of the eModel captured earlier, so the result reflects
  // whatever model omni holds after the knife call.
  println(omni.eModel.isSatFormula(f1, omni.eModel.realWorld))

  println("lead pipe")
  // Each remaining call passes green, plum, a weapon, and a list of that weapon with kitchen.
  omni.showsCard(green, plum, lead_pipe, List(lead_pipe, kitchen))
  println("game finished for = "+omni.getAgentsWhoShouldHaveWon)

  println("revolver")
  omni.showsCard(green, plum, revolver, List(revolver, kitchen))
  println("game finished for = "+omni.getAgentsWhoShouldHaveWon)

  println("rope")
  omni.showsCard(green, plum, rope, List(rope, kitchen))

  println("game finished for = "+omni.getAgentsWhoShouldHaveWon)
  println("wrench")
  omni.showsCard(green, plum, wrench, List(wrench, kitchen))

  println("game finished for = "+omni.getAgentsWhoShouldHaveWon)
}
