/*
 * Records which propositional variables hold in which worlds, as a Boolean matrix indexed first by
 * world id and then by variable id. The Valuation trait declares single-cell and whole-row reads
 * and writes, and MatrixValuation implements them. constructValuationOfType picks the
 * implementation from the ValsRep enum. toString lists each world's true variables, using ids
 * looked up through SetWorlds and Vocabulary.
 */
package en.cluedo

object Valuations {

  import Language._
  import Worlds._

  object ValsRep extends Enumeration {
    type ValsRep = Value
    val MATRIX_VAL = Value
  }

  import ValsRep._

  trait Valuation {

    def isVarPropTrueInWorld(v_id : Int, w_id: Int) : Boolean

    def setVarPropTrueInWorld(v_id : Int, w_id : Int) : Unit

    def constructValuationOfSameType(nW: Int, nV: Int): Valuation

    def getCompleteValuationForWorld(wid : Int) : Array[Boolean]

    def setCompleteValuationForWorld(wid: Int, valW: Array[Boolean]) : Unit

    def toString[T](ws: SetWorlds[T],voc: Vocabulary): String

    def valForWorldString(id: Int, voc: Vocabulary): String

  }

  case class MatrixValuation(nW: Int, nV: Int) extends Valuation {
    /**
     * Rows are worlds and columns are variables, all false at first; a world id outside 0 until nW
     * or a variable id outside 0 until nV throws ArrayIndexOutOfBoundsException.
     */
    var valuation = Array.ofDim[Boolean](nW, nV)

    override def isVarPropTrueInWorld(v_id: Int, w_id: Int): Boolean = {
      valuation(w_id)(v_id)
    }

    override def setVarPropTrueInWorld(v_id: Int, w_id: Int): Unit = {
      valuation(w_id)(v_id) = true
    }

    override def constructValuationOfSameType(nW: Int, nV: Int): MatrixValuation = new MatrixValuation(nW, nV)

    override def getCompleteValuationForWorld(wid : Int) : Array[Boolean] = {
      // Returns the stored row itself, so writes to it change this valuation.
      valuation(wid)
    }

    override def setCompleteValuationForWorld(wid: Int, valW: Array[Boolean]) : Unit = {
      valuation(wid) = valW
    }

    override def toString[T](ws: SetWorlds[T], voc: Vocabulary): String = {
      def valForWorld(w: T): String = {
        val wId = ws.worldsToId(w)
        val vL = for (v <- voc.props.withFilter(v => valuation(wId)(voc.propsToId(v))))
          yield  v.toString + " "
        vL.foldLeft("")((s1,s2) => s1 + s2)
      }

      val sL = for (w <- ws.seq)
        yield "" + w + " (" + ws.worldsToId(w) + ") [ " + valForWorld(w) + "] \n"
      sL.foldLeft("")((s1,s2) => s1 + s2)
    }

    override def valForWorldString(wId: Int, voc: Vocabulary): String = {
      val vL = for (v <- voc.props.withFilter(v => valuation(wId)(voc.propsToId(v))))
        yield  v.toString + " "
      vL.foldLeft("")((s1,s2) => s1 + s2)
    }


  }

  def constructValuationOfType(rep : ValsRep, nW : Int, nV : Int) = rep match {
    case MATRIX_VAL => MatrixValuation(nW, nV)
  }
}
