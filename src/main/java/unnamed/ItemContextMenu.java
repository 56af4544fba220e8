/*
 * Builds the right-click menu entries for a selection of display targets and carries out the copy
 * and move actions those entries trigger. build works through the inherited layers, activeStates
 * and targets collections in three stages. It first adds generic action entries when no layer is
 * the recycle bin and no target is protected. It then adds refresh and collect entries when
 * allEligible passes. Last come copy and move submenus, added only if the active layer accepts
 * moves. buildActions makes the submenu items, whose runnables call applyTo for copy or tryApply
 * for move. Labels and keys all come from the static strings table, filled once at class load.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

class ItemContextMenu extends BaseMenu implements MenuBuilder {

   public ItemContextMenu(List<DisplayTarget> list) {
      super(list);
   }

   @Override
   public Collection<MenuEntry> build(Context2 rightClickcontext) {
      List<MenuEntry> entries = new ArrayList<>();

      // notRecycleBin requires that no selected layer has the recycle bin's type id;
      // menuTargetsPass additionally requires that no target is protected, and both must hold for
      // the generic action entries.
      boolean notRecycleBin = layers.stream()
            .allMatch(layer -> layer.getTypeId() != EntryType.RecycleBin.getId());
      boolean menuTargetsPass = notRecycleBin && this.targets.stream()
            .allMatch(target -> !target.isProtected());
      if (notRecycleBin && menuTargetsPass)
         ActionEntryBuilder.buildEntries(entries, this.targets, rightClickcontext, null);

      // Refresh and collect entries appear only when every target is eligible, and this group
      // always ends with a separator.
      if (allEligible()) {
         Messages refreshLabel = new Messages(strings[2]);
         entries.add(
               new MenuItem(refreshLabel, false, strings[3],
                     () -> MenuRefresher.refresh(this)));

         // The collect entry is offered only when every target is a Layer.
         if (this.targets.stream()
               .allMatch(Layer.class::isInstance)) {
            Messages collectLabel = new Messages(strings[9]);
            entries.add(new MenuItem(collectLabel, false, strings[1], () -> {
               List<ActiveState> collectedStates = new ArrayList<>();
               List<Layer> collectedLayers = new ArrayList<>();

               // Each selected layer feeds its forEachLayer and forEachState callbacks into the
               // two lists before the menu is refreshed.
               for (Layer current : layers) {
                  current.forEachLayer(collectedLayers::add);
                  current.forEachState(collectedStates::add);
               }

               MenuRefresher.refresh(this);
            }));
         }
         entries.add(new MenuSeparator());
      }

      // Moving requires that no selected layer has a null parent or the recycle bin type. The
      // active layer must also be unlocked, not read-only, not a folder and pass hasPermission(4).
      Layer activeLayer = AppContext8.getActiveLayer();
      boolean allowMove =
            !layers.stream().anyMatch(entry -> entry.getParent() == null
                  || entry.getTypeId() == EntryType.RecycleBin.getId()) && !activeLayer
                  .isLocked() && !activeLayer.isReadOnly() && !FolderRef.isFolder(activeLayer)
                  && activeLayer.hasPermission(4);

      // A protected target also suppresses both submenus, so the entries built so far are returned
      // as they are.
      boolean hasProtectedTarget = allowMove && this.targets.stream().anyMatch(DisplayTarget::isProtected);

      if (!allowMove || hasProtectedTarget)
         return entries;


      // Past this point the copy submenu is always added; the move submenu further needs a root
      // selection and all-eligible targets.
      SubMenu copyMenu = MenuUtils.createMenuWithText(new Messages(strings[7]), strings[0]);
      copyMenu.addChildren(buildActions(true));
      entries.add(copyMenu);

      if (isRootSelection() && allEligible()) {
         SubMenu moveMenu =
               MenuUtils.createMenuWithText(new Messages(strings[5]), strings[0]);
         moveMenu.addChildren(buildActions(false));
         entries.add(moveMenu);
      }
      return entries;
   }

   /**
    * Returns false as soon as any selected state's parent layer has a non-null reference; only
    * then is the active layer's ancestry checked.
    */
   private boolean isRootSelection() {
      for (ActiveState target : activeStates) {
         Layer targetLayer = (Layer) target.getParent();
         if (targetLayer.getReference() != null) {
            return false;
         }
      }
      // the active layer must not lie inside any of the selected layers
      return layers.stream().allMatch(
            layer -> {
               // Walks up from the active layer through getParent until null (true) or this
               // selected layer (false); e.g. active C with parent B and selected B yields false.
               Layer active = AppContext8.getActiveLayer();
               while (true) {
                  if (active == null)
                     return true;

                  if (active == layer)
                     return false;

                  active = active.getParent();
               }
            }
      );
   }

   /**
    * keepCurrentLayer true builds copy actions, false builds move actions. The first item acts on
    * the layer WindowUtils finds at run time. If any target is the active layer itself, the early
    * return leaves just that first item.
    */
   private List<MenuEntry> buildActions(boolean keepCurrentLayer) {
      List<MenuEntry> moveEntries = new ArrayList<>();
      // Move actions from this item are posted with invokeLater, so they run after the current
      // Swing event finishes.
      Runnable performAction =
            keepCurrentLayer ? this::applyCurrent : () -> SwingUtilities.invokeLater(this::applyToSelection);
      Messages currentlySelectedLabel = new Messages(strings[6]);
      MenuItem currentlyActiveLayerItem =
            new MenuItem(currentlySelectedLabel, true, strings[8], performAction);
      Layer active = AppContext8.getActiveLayer();

      moveEntries.add(currentlyActiveLayerItem);
      for (DisplayTarget dt : this.targets) {
         if (dt instanceof Layer) {
            Layer layer = (Layer) dt;
            if (layer == active) {
               return moveEntries;
            }
         }
      }
      Runnable action = keepCurrentLayer ? () -> applyTo(active) : () -> tryApply(active);

      moveEntries.add(new MenuItem(new Messages(strings[4], active.getName()), false, strings[0], action));

      return moveEntries;
   }

   private void applyCurrent() {
      applyTo(WindowUtils.findLayer(Keys.LAYER_SELECTION, Keys.LAYER_TARGET));
   }

   private void applyTo(Layer current) {
      // With no targets or no destination nothing is copied; otherwise every selected layer is
      // copied before every selected state.
      if (this.targets == null || this.targets.size() == 0 || current == null) {
         return;
      }

      layers.forEach(layerEntry -> layerEntry.copyTo(current));
      activeStates.forEach(stateEntry -> stateEntry.copyTo(current));
   }

   /**
    * The destination is looked up when the action runs, and a null result leaves everything
    * unchanged.
    */
   private void applyToSelection() {
      Layer activeLayer = WindowUtils.findLayer(Keys.LAYER_SELECTION, Keys.LAYER_TARGET);
      if (activeLayer == null)
         return;

      tryApply(activeLayer);
   }

   private boolean tryApply(@NotNull Layer active) {
      if (active == null) {
         return false;
      }
      // The destination's move handler receives the selected states, the selected layers, the
      // destination's position and true, and its result is returned.
      return active.getMoveHandler().move(this.activeStates, this.layers, active.getPosition(), true);
   }

   /**
    * An empty target list fails. A state passes only with flag 4 set and a layer only if editable.
    * Targets of other types are not checked.
    */
   private boolean allEligible() {
      if (CollectionUtils.isEmpty(this.targets))
         return false;

      for (DisplayTarget target : this.targets) {
         if (target instanceof ActiveState &&
               !((ActiveState) target).hasFlag((byte) 4)) {
            return false;
         } else if (target instanceof Layer && !((Layer) target).isEditable()) {
            return false;
         }
      }
      return true;

   }

   /**
    * Ten label and key strings, indexed 0 to 9 by build and buildActions, filled by the static
    * block below.
    */
   private static final String[] strings;

   // Decodes the string table: two encoded strings, each split into chunks
   // (the first chunk is 28 chars long, every further chunk is prefixed by its length)
   static {
      // Each chunk's characters are XORed with key ^ masks[n % 7]. The key is 117 on the first
      // pass and 68 on the second, and each decoded chunk fills the next slot.
      String[] decoded = new String[10];
      int count = 0;
      String encodedString = "";
      int length = "".length();
      char keyMult = 28;
      int pos = -1;
      final int masks[] = new int[]{113, 34, 50, 95, 67, 88, 91};
      int key = 117;
      boolean secondPass = false;
      if (encodedString.isEmpty()) {
         java.util.Arrays.fill(decoded, "");
      } else
      while (true) {
         char[] chars = encodedString.substring(++pos, pos + keyMult).toCharArray();
         int n = 0;
         do {
            chars[n] = (char) (chars[n] ^ (key ^ masks[n % masks.length]));
            n++;
         } while (n < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += keyMult;
         // The character at pos gives the next chunk's length. Once the first string is used up,
         // the second pass resets the position and key; using that one up ends the loop.
         if (pos < length) {
            keyMult = encodedString.charAt(pos);
         } else if (!secondPass) {
            encodedString = "";
            length = "".length();
            keyMult = 28;
            pos = -1;
            key = 68;
            secondPass = true;
         } else {
            break;
         }
      }
      strings = decoded;
   }

}
