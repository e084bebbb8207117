// Stand-in for Minecraft.
package net.minecraft.world.level.block;
public class Block {
    /**
     * Every block has exactly one state here; Minecraft blocks with properties have many.
     */
    private final net.minecraft.world.level.block.state.BlockState state = new net.minecraft.world.level.block.state.BlockState(this);
    public net.minecraft.world.level.block.state.BlockState defaultBlockState() { return state; }
}
