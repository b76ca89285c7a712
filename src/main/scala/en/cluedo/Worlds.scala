package en.cluedo

/**
 * set of epistemic worlds
 */

import scala.reflect.ClassTag

object Worlds {
  type World = String
  type AtomicAction = String

  /**
   * wrapper class for different representations
   */
  object WorldsRep extends Enumeration {
    type WorldsRep = Value
    val ARRAY_WS = Value
  }
  import WorldsRep._

  trait SetWorlds[T]
  {
    /**
     * translation from world to id
     * @param world
     * @return -1 if the world is not in the data structure
     *         otherwise id \in 0..nbWorlds-1
     */
    def worldsToId(world:T):Int

    /**
     * translation from id to world
     * @param id
     * @return world if id \in 0..nbWorlds-1 (exception otherwise)
     */
    def idToWorlds(id:Int):T

    /**
     * size of the set
     * @return number of worlds
     */
    def nbWorlds:Int

    /**
     * array with world and their associate id
     * @return a String data structure
     */
    override def toString: String

    /**
     * array with world
     * @return a sequence with worlds
     */
    def seq:scala.collection.Seq[T]

    /**
     * set wid <-> w
     * - map will be updated
     * @param wid
     * @param w
     */
    def setWorld(wid:Int, w:T):Unit

    /**
     * set the arrays worlds
     * @param worlds
     */
    def setWorlds(worlds:scala.collection.Seq[T]):Unit

    def constructSetWorldsOfSameType(nW:Int):SetWorlds[T]
  }

  def constructSetWorldsOfType[T:ClassTag](rep:WorldsRep, nW:Int):SetWorldsArray[T] = {
    rep match {
      case ARRAY_WS => new SetWorldsArray[T](nW)
    }
  }

  /**
   * worlds represented as an array
   * @param nW initial number of possible worlds
   * @tparam T
   */
  case class SetWorldsArray[T:ClassTag](nW:Int) extends SetWorlds[T]
  {
    /**
     * The ClassTag bound is needed here because T is erased and Array.ofDim must build a real
     * Array[T].
     */
    var worlds:Array[T] = Array.ofDim[T](nW)
    var worldsToIdMap: scala.collection.mutable.Map[T,Int] = scala.collection.mutable.Map[T,Int]()

    override def worldsToId(world: T): Int =
      worldsToIdMap.get(world) match {
        case Some(x) => x
        case None => -1
      }

    override def idToWorlds(id: Int): T = worlds(id)
    /**
     * Counts every slot, including ones not yet filled by setWorld.
     */
    override def nbWorlds: Int = worlds.length
    override def toString: String = {
      // With worlds a and b this yields "a (0) b (1) ".
      val worldArray:Array[String] = worlds.map(w => "" + w + " (" + worldsToId(w) + ") ")
      worldArray.foldLeft("")((s1:String,s2:String) => s1+s2)
    }
    /**
     * Wraps the current array, so later setWorld calls show through, but a result taken before
     * setWorlds still sees the old array.
     */
    override def seq: scala.collection.mutable.WrappedArray[T] = worlds
    override def setWorld(wid: Int, w: T): Unit = {
      worlds(wid) = w
      worldsToIdMap(w)=wid
    }

    /**
     * Ids follow sequence order; if a world repeats, the map keeps its last index.
     */
    override def setWorlds(worldsSeq:scala.collection.Seq[T]):Unit = {
      worlds = worldsSeq.toArray[T]
      var index = 0
      while(index<worlds.length)
      {
        worldsToIdMap.put(worlds(index), index)
        index = index+1
      }
    }

    /**
     * Returns a fresh set with nW slots; no worlds are copied over.
     */
    override def constructSetWorldsOfSameType(nW:Int):SetWorldsArray[T] = SetWorldsArray[T](nW)
  }
}
