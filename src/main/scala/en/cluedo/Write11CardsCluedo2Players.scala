package en.cluedo

import en.cluedo.CluedoInit.{Card, InstanceCluedo}
import en.cluedo.Players.OmniscientPlayer
import en.cluedo.Relations.RelsRep.UF_REL

import java.io.{FileOutputStream, ObjectOutputStream}

/**
 * Writes the relation that Test11CardsCluedo2Players and Test11CardsCluedo2Players_courtePartie
 * read: same agents, and the same cards in the same order, so the ids of the worlds match.
 */
object Write11CardsCluedo2Players extends App {

  val weapon = new String("weapon")
  val room = new String("room")

  val weapons_list = List("candlestick", "knife", "leap pipe", "revolver", "rope", "wrench").map(new Card(_, weapon))
  val rooms_list_light = List("conservatory", "lounge", "kitchen", "library", "hall").map(new Card(_, room))

  val instanceCluedo = new InstanceCluedo(List("Rev_Green", "Prof_Plum"), weapons_list ++ rooms_list_light)
  val omni = new OmniscientPlayer(instanceCluedo, UF_REL, "Omni")

  val oos = new ObjectOutputStream(new FileOutputStream(sys.props.getOrElse("cluedo.rel2players", "/Users/player/Desktop/rel_uf_2players.tmp")))
  oos.writeObject(omni.eModel.rel)
  oos.close()
  println("Ends writing")
}
