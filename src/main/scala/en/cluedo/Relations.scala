/*
 * Models, for each agent, which worlds that agent cannot tell apart, behind two interchangeable
 * Relation representations. The union-find version merges whole classes as worlds are connected;
 * the matrix version stores pairwise links and groups them into classes later.
 * constructRelationsOfType picks the representation from a RelsRep value. Connect worlds before
 * querying: getEquivalenceClasses is computed once, on first access. A custom input stream
 * deserializes objects, resolving their classes through this code's class loader.
 */
package en.cluedo

import java.io.{FileInputStream, ObjectInputStream, ObjectStreamClass}
import scala.collection.mutable.HashMap

import UnionFind.WeightedQuickUnionUF
import Worlds.SetWorlds
import Language.Vocabulary

object Relations{

	/**
	 * Agent ids index arrays of size nA directly, and world ids range over 0 until nW.
	 */
	trait Relation extends Serializable{

		def areWorldsRelatedForAgent(a_id: Int, w1_id: Int, w2_id:Int): Boolean
		def constructNewRelationOfSameType(nA: Int, nW: Int): Relation

		def connectWorlds(a_id: Int, w1_id: Int, w2_id:Int): Unit
		def getEquivalenceClassesForAgent(a_id: Int): Map[Int, Seq[Int]]
		def getEquivalenceClasses: Array[Map[Int, Seq[Int]]]
		def findIdOfEquiClass(a_id: Int, w_id: Int): Int
		def toString[T](voc: Vocabulary, ws: SetWorlds[T]):String
	}

	case class QUFWRelation(nA: Int, nW: Int) extends Relation {
		/**
		 * There is one union-find per agent, so each union also relates everything already joined:
		 * connecting 0–1 and then 1–2 relates 0 and 2.
		 */
		val relation: Array[WeightedQuickUnionUF] = Array.fill(nA)(new WeightedQuickUnionUF(nW))

		def areWorldsRelatedForAgent(a_id: Int, w1_id: Int, w2_id:Int): Boolean =
			relation(a_id).connected(w1_id, w2_id)

		def connectWorlds(a_id: Int, w1_id: Int, w2_id:Int) =
			relation(a_id).union(w1_id, w2_id)

		def constructNewRelationOfSameType(nA: Int, nW: Int): QUFWRelation = 
			QUFWRelation(nA, nW)

		override def toString: String = {
			def relLineToString(a_id: Int): String = 
				a_id.toString + " " + relation(a_id).toString
			(for (a_id <- 0 until nA) yield (a_id.toString + " :" + relLineToString(a_id))).foldLeft("")((s1, s2) => (s1 + "\n" + s2))
		}

		def toString[T](voc: Vocabulary, ws: SetWorlds[T]): String = {
			def relLineToString(a_id: Int): String =
				a_id.toString + " " + relation(a_id).toString(ws.seq.toSeq)
			(for (a <- voc.agents) yield (a.toString + " :" + relLineToString(voc.agentsToId(a)))).foldLeft("")((s1, s2) => (s1 + "\n" + s2))
		}

		def getEquivalenceClassesForAgent(a_id: Int): Map[Int, IndexedSeq[Int]] =
			relation(a_id).getEquivalenceClasses()

		/**
		 * This is evaluated once, on first access; later connectWorlds calls are not reflected
		 * here, though getEquivalenceClassesForAgent still reads the live structure.
		 */
		lazy val getEquivalenceClasses : Array[Map[Int, Seq[Int]]] = {
			(for (a_id <- 0 until nA) yield getEquivalenceClassesForAgent(a_id)).toArray
		}

		def findIdOfEquiClass(a_id: Int, w_id: Int): Int = {
			if ( w_id == -1)
				println(("a_id = " + a_id, "w_id = " + w_id))
			relation(a_id).getEquivalenceClassId(w_id)
		}
	}

	case class MatrixRelation(nA: Int, nW: Int) extends Relation {
		/**
		 * Only direct links are stored; connectWorlds sets both directions and takes no transitive
		 * closure.
		 */
		var relation: Array[Array[Array[Boolean]]] = Array.ofDim[Boolean](nA, nW, nW)
		/**
		 * equiClass(a)(w) holds the representative world of w's class for agent a, filled by
		 * computeEquiClass.
		 */
		var equiClass: Array[Array[Int]] = Array.ofDim[Int](nA, nW)

		/**
		 * This scratch map from representative to members is shared across agents and cleared
		 * before each agent's computation.
		 */
		val m = new HashMap[Int, List[Int]]()

		def areWorldsRelatedForAgent(a_id: Int, w1_id: Int, w2_id:Int): Boolean = {
			// A world is always related to itself, so the diagonal is never stored.
			if (w1_id == w2_id)
				true
			else
				relation(a_id)(w1_id)(w2_id)
		}

		def constructNewRelationOfSameType(nA: Int, nW: Int): MatrixRelation = 
			MatrixRelation(nA, nW)

		def connectWorlds(a_id: Int, w1_id: Int, w2_id:Int) = {
			relation(a_id)(w1_id)(w2_id) = true
			relation(a_id)(w2_id)(w1_id) = true
		}

		def findIdOfEquiClass(a_id: Int, w_id: Int): Int = {
			// Forcing the lazy table fills equiClass for every agent; connections added after that
			// do not change equiClass.
			getEquivalenceClasses
			equiClass(a_id)(w_id)
		}

		/**
		 * Returns the first representative in lW directly related to w_id, or -1 when none is;
		 * computeEquiClass treats -1 as a signal to open a new class.
		 */
		def findEquiClass(a_id: Int, w_id: Int, lW: List[Int]): Int =
			lW match{
				case Nil => {
					println("je suis la")
					-1
				}
				case wR_id :: q => {
					if (areWorldsRelatedForAgent(a_id, w_id, wR_id))
						wR_id
					else
						findEquiClass(a_id, w_id, q)
				}
			}

		def getEquivalenceClassesForAgent(a_id: Int): Map[Int, Seq[Int]] = {
			m.clear()
			computeEquiClass(a_id)
			m.toMap
		}

		def computeEquiClass(a_id: Int) =
			// Worlds are visited in increasing id order, so a representative is the lowest world
			// of its class, and members are prepended. With only 0–2 linked, m becomes {0 ->
			// [2,0], 1 -> [1]} and equiClass(a) becomes [0,1,0].
			for (w_id <- 0 until nW) {
				findEquiClass(a_id, w_id, m.keys.toList) match {
					case -1 => {
						m.put(w_id, List[Int](w_id))
						equiClass(a_id)(w_id) = w_id
					}
					case i => {
						m.get(i) match{
							case Some(l) => {
								m.put(i, w_id :: l)
								equiClass(a_id)(w_id) = i
							}
							case _ => {}
						}
					}
				}
			}

		lazy val getEquivalenceClasses : Array[Map[Int, Seq[Int]]] = {
			(for (a_id <- 0 until nA) yield getEquivalenceClassesForAgent(a_id)).toArray
		}

		override def toString: String = {

			def relLineToString(a_id: Int): String =  {
				val l = for (w1_id <- 0 until nW;
					w2_id <- 0 until nW; 
					if (w1_id != w2_id && areWorldsRelatedForAgent(a_id, w1_id, w2_id)))
						yield("(" + w1_id + "," + w2_id + ")")
				
				// Every link appears as both (w1,w2) and (w2,w1), and the output begins with a
				// separator.
				l.foldLeft("")((s1, s2)=> (s1 + " " + s2))
			}

			(for (a_id <- 0 until nA) yield (a_id.toString + " :" + relLineToString(a_id))).foldLeft("")((s1, s2) => (s1 + "\n" + s2))
				
		}

		def toString[T](voc: Vocabulary, ws: SetWorlds[T]): String = {

			def relLineToString(a_id: Int): String =  {
				val wsSeq = ws.seq
				val l = for (w1 <- wsSeq;
					w2 <- wsSeq; 
					if (w1 != w2 && areWorldsRelatedForAgent(a_id, ws.worldsToId(w1), ws.worldsToId(w2))))
						yield("(" + w1 + "," + w2 + ")")

				l.foldLeft("")((s1, s2)=> (s1 + " " + s2))
			}

			(for (a <- voc.agents) yield (a.toString + " :" + relLineToString(voc.agentsToId(a)))).foldLeft("")((s1, s2) => (s1 + "\n" + s2))
		}

	}

	object RelsRep extends Enumeration {
		type RelsRep = Value
		val MATRIX_REL, UF_REL = Value
	}
	type RelationsType = RelsRep.RelsRep

	/**
	 * Returns a fresh relation with no links in the chosen representation.
	 */
	def constructRelationsOfType(rep: RelsRep.Value, nA: Int, nW: Int): Relation = {
		import RelsRep._
		rep match{
			case MATRIX_REL => MatrixRelation(nA, nW)
			case UF_REL => QUFWRelation(nA, nW)
		}
	}

	class ObjectInputStreamWithCustomClassLoader(
    fileInputStream: FileInputStream
) extends ObjectInputStream(fileInputStream) {
    /**
     * Tries this class's own loader first and falls back to default resolution only when the class
     * is not found there.
     */
    override def resolveClass(desc: ObjectStreamClass): Class[_] = {
        try { Class.forName(desc.getName, false, getClass.getClassLoader) }
        catch { case ex: ClassNotFoundException => super.resolveClass(desc) }
    }
}

}
