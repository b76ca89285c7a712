/*
 * Runs the Main and TestModel programs and checks the values they leave behind. It also checks
 * that a relation written with Java serialization and read back gives an omniscient player the
 * same answers as the player that wrote it.
 */
package en.cluedo

import java.io.{File, FileOutputStream, ObjectOutputStream}

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import en.cluedo.CluedoInit.{Card, InstanceCluedo}
import en.cluedo.Language._
import en.cluedo.Models.update
import en.cluedo.Players.OmniscientPlayer
import en.cluedo.Relations.RelsRep.UF_REL

class ProgramsTest {

  @Test def mainFindsWhoShouldHaveWon(): Unit = {
    // Main.main runs first, so the fields read next hold the results of that run.
    Main.main(Array())
    assertEquals(2, Main.instance.dealCards.size)
    assertEquals(Some(List("Ana", "table")), Main.omniPlayer.getAgentsWhoShouldHaveWon)
  }

  @Test def testModelChecksAndUpdates(): Unit = {
    TestModel.main(Array())
    import TestModel._
    assertFalse(eModel.isSatFormula(f1, "w0"))
    // Updating eModel by aModel is expected to give six worlds.
    assertEquals(6, update(eModel, aModel).ws.nbWorlds)
    assertTrue(eModel.isSatFormula(aModel.precons(as.worldsToId("a1")), "w1"))
    assertFalse(eModel.isSatFormula(aModel.precons(as.worldsToId("a1")), "w2"))
  }

  @Test def serializedRelationPlaysAlike(): Unit = {
    val cards = List(new Card("knife", "weapon"), new Card("rope", "weapon"), new Card("hall", "room"), new Card("study", "room"))
    val instance = new InstanceCluedo(List("Green", "Plum"), cards)
    val written = OmniscientPlayer(instance, UF_REL, "Omni")
    val file = File.createTempFile("rel_uf", ".tmp")
    file.deleteOnExit()
    val oos = new ObjectOutputStream(new FileOutputStream(file))
    oos.writeObject(written.eModel.rel)
    oos.close()
    // It gets the same agents and the same cards in the same order, so the world ids in the file
    // match this instance.
    val read = OmniscientPlayer(instance, UF_REL, "Omni", true, file.getPath)
    // the real world: Green holds rope, Plum study, the table knife and hall
    val answers = for (p <- List(written, read)) yield {
      // Both players get the same move: Green shows the rope to Plum, who asked about rope and
      // hall.
      p.showsCard("Green", "Plum", cards(1), List(cards(1), cards(2)))
      List(Knows("Plum", VarProp("Green_rope")), Knows("Green", VarProp("Plum_study"))).map(p.eModel.isSatFormula(_, p.eModel.realWorld))
    }
    // Each player must answer true, then false. Plum knows Green holds the rope, but Green does
    // not yet know Plum holds the study.
    assertEquals(List(List(true, false), List(true, false)), answers)
  }
}
