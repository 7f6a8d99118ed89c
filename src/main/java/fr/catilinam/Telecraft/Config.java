/*
 * Fills every public field by reflection from the config.yml value whose key equals the field's
 * name, once, when the plugin enables. A new setting therefore needs a public field named exactly
 * as its key. Values are copied at construction, so the fields keep them until a new Config is
 * built.
 */
package main.java.fr.catilinam.Telecraft;

import java.lang.reflect.Field;

/**
 * The settings of config.yml: one public field per key, named as the key, read at start.
 */
public class Config {
    public boolean StDebug;
    public boolean ATR_EnableDeathRune;
    public boolean ATR_EnableChestRune;
    public int ATR_ChestRuneSize;
    public boolean ATR_Arrow_Dammages;
    public boolean ATR_Teleport_ProtectedArea;
    public boolean ATR_SplashPotion_ProtectedArea;
    public boolean ATR_StrangeBlocRedstone;
    public boolean ATR_StrangeBlocRedstoneCost;
    public boolean ATR_StrangeBlocRedstoneReverseThreshold;
    public int ATR_TeleportDelay_REDSTONE;
    public int ATR_TeleportDelay_BLOCK;
    public int ATR_TeleportCost;

    public String NAME_StrangeRune;
    public String NAME_SpawnRune;
    public String NAME_DeathRune;
    public String NAME_ChestRune;
    public String NAME_PieceOfRune;
    public String NAME_StrangeBloc;
    public String NAME_StrangeArrow;
    public String NAME_PotionRune;
    public String NAME_SplashPotionRune;
    public String NAME_LingeringPotionRune;
    public String NAME_Runememorylord;

    public String MSG_NoPerms;
    public String MSG_NoPermsTPRune;
    public String MSG_ProtectedArea;
    public String MSG_RuneSetMemory;
    public String MSG_RunehasMemory;
    public String MSG_EmptyRune;
    public String MSG_ChestRuneAmountStored;
    public String MSG_ChestRuneAmountFilled;
    public String MSG_ChestRuneFull;
    public String MSG_Removedrunes;
    public String MSG_RuneLocked;
    public String MSG_RuneUnlocked;

    public Config(Telecraft plugin) {
        for (Field field : Config.class.getFields()) {
            try {
                // A key with no value gives null: a String field then stays null, while an int or
                // boolean field makes Field.set throw IllegalArgumentException, which is not
                // caught here. A YAML value of the wrong type throws the same way.
                field.set(this, plugin.getConfig().get(field.getName()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
