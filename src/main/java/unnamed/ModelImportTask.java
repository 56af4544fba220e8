/*
 * Builds a layer tree from an input model, merges in attributes saved in a backup file beside the
 * input, and then converts the result. load creates the task and calls createRoot. createRoot gets
 * a loader from resolveFile, may rename children, exports the root node to a Layer and runs a
 * ConversionPipeline. resolveFile configures a ProjectLoader through createProject and merges
 * matching backup nodes using findNode, applyName and mergeNode. It then runs the loader through
 * runAndWait, which copies the loader's counts into this task for load to report.
 */
package unnamed;

import annotations.MayBeNull;
import annotations.NeverNull;
import lombok.SneakyThrows;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

public class ModelImportTask extends AbstractExporter {

   /**
    * Assigned from messages2[2] at the end of the static block.
    */
   private  static final String label  ;
   public ModelImportTask(FileEntry request) {
      super(request);
      
   }

   @Override
   public void setOptions(ColorPalette options) {
      this.options = options;
   }

   /**
    * Progress callback given to each loader built in createProject; the noOp default means the
    * loader always gets a non-null listener.
    */
   private BiConsumer<Long, Long> listener = ExecutionGuard.noOp;
   private long startedAt;
   private long finishedAt;
   private static final String[] messages2;

   /**
    * The counts reported here are the ones applyState copied from the loader during runAndWait.
    */
   public static Layer load(FileEntry request) {
      ModelImportTask exporter = new ModelImportTask(request);
      Layer root = exporter.createRoot();
      request.reportProgress(exporter.getTotalCount(), exporter.getDoneCount());
      return root;
   }

   @Override
   public Layer createRoot() {
      // ProjectLoader.pullUpOnlyChild is static, so setting it from the stored property affects
      // every ProjectLoader, not just the one built below.
      String pullUpOnlyName = PropertyStore.get(ImportMode.PULL_UP_ONLY_CHILD.name());
      ProjectLoader.pullUpOnlyChild = messages2[26].equals(pullUpOnlyName);
      ProjectLoader exporterSvc = this.resolveFile();
      // resolveFile returns null when the input yields no children or the output file could not be
      // set; no export happens then.
      if (exporterSvc == null) {
         return null;
      } else {
         TreeNode2 rootNode = exporterSvc.getRoot();
         if (rootNode == null) {
            return null;
         } else {
            if (strict) {
               rootNode.setExpanded(true);
            }

            if (ProjectLoader.verbose) {
               Log.logger.debug(messages2[3]);
               if (rootNode.getChildren() != null) {
                  String baseName = null;
                  boolean baseFound = true;
                  // All children must share the same name prefix for it to become the root's name
                  for (TreeNode2 c : rootNode.getChildren()) {
                     if (!c.getName().contains("")) {
                        baseFound = false;
                        break;
                     }

                     String name = c.getName().substring(0, c.getName().lastIndexOf(""));
                     if (baseName == null) {
                        baseName = name;
                        continue;
                     }

                     if (!baseName.equalsIgnoreCase(name)) {
                        baseFound = false;
                        break;
                     }
                  }

                  // Renaming happens only if every child yielded a prefix and all prefixes matched
                  // ignoring case. Each child then loses baseName.length() + 1 characters, so with
                  // a 4-character prefix a child keeps its name from index 5.
                  if (baseFound && baseName != null) {
                     rootNode.setName(baseName);
                     for (TreeNode2 c : rootNode.getChildren()) {
                        c.setName(c.getName().substring(baseName.length() + 1));
                     }
                  }
               }
            }

            // The same strict, save and preview flags go to both export and the
            // ConversionPipeline.
            FileEntry request = this.getSession();
            boolean strict = request.isStrict();
            boolean saveOnSuccess = request.isSaveOnSuccess();
            boolean preview = request.isPreview();
            ClassLoaderRef classLoaderRef = request.getClassLoaderRef();
            Layer result = this.export(this.getSession().getContext(), rootNode, classLoaderRef, request.getColor(), strict, saveOnSuccess, this.getSession().getSettings(), exporterSvc.sections, preview, request.getReporter());

            // When the request options are enabled, each child visited by forEachChild that is not
            // locked becomes non-editable; locked children keep their state.
            if(request.getOptions().isEnabled())
            {
                result.forEachChild((Layer subNode)->
                {
                    if(!subNode.isLocked())
                    {
                        subNode.setEditable(false);
                    }
                });
            }
            // build runs before the layer is returned, so callers receive the result only after
            // conversion to RVM for the output file.
            ConversionPipeline pipeline = new ConversionPipeline(result, this.getOutputFile(), DataFormat.RVM, strict, saveOnSuccess, true, request.getConversionOptions(), request.getMode(), classLoaderRef, null, request.getMeshOptions(), preview, null, true, null, null, request.getFlags());
            pipeline.build();
            return result;
         }
      }
   }

   public ProjectLoader resolveFile() {
      // Returns null when createProject failed or the root has no children; every other path runs
      // the loader with runAndWait before returning it.
      ProjectLoader exporterSvc = this.createProject();
      TreeNode2 root = exporterSvc == null ? null : exporterSvc.getRoot();
      if (root != null && !CollectionUtils.isEmpty(root.getChildren())) {
         TreeNode2 newContent;
         // With several top-level children the root itself is matched against the backup; with
         // exactly one, that child is used.
         if (root.getChildren().size() > 1) {
            newContent = root;
         } else {
            newContent = (TreeNode2)root.getChildren().get(0);
         }

         // For an input model.x in directory d, the backup is looked up as d/model followed by the
         // delta label suffix.
         File bkFile = this.backupFile();
         if (bkFile.exists()) {
            this.logMessage(LogLevel.INFO.getLevelName(), Messages.format(messages2[9]) + bkFile.toString());
            if (AppServices.getInstance().getInputFile() != null) {
               this.logMessage(LogLevel.INFO.getLevelName(), Messages.format(messages2[23]) + AppServices.getInstance().getInputFile());
            } else {
               this.logMessage(LogLevel.INFO.getLevelName(), Messages.format(messages2[24]));
            }

            // The session input is switched to the backup so that FileBackup reads it. It is
            // restored on the empty-backup path and after merging; without the restore, later
            // steps would read the backup.
            File oldFile = this.getSession().getInputFile();
            this.getSession().setInputFile(bkFile);
            ModelHolder bkObjectRoot = new FileBackup(this.getSession()).run();
            if (null == bkObjectRoot.getRoot()) {
               this.logMessage(LogLevel.INFO.getLevelName(), Messages.format(messages2[29]));
               this.getSession().setInputFile(oldFile);
               this.runAndWait(exporterSvc);
               return exporterSvc;
            }

            TreeNode2 old = bkObjectRoot.getRoot();
            String oldName = newContent.getName();
            // Breadth-first search of the backup tree for the first node named like newContent.
            old = findNode(old, (oldnode) -> {
               return oldnode != null && oldName.equals(oldnode.getName());
            });
            if (old == null) {
               this.logMessage(LogLevel.INFO.getLevelName(), Messages.format(messages2[25], oldName));
            } else {
               // mergeNode merges only nodes with equal names, so applyName's renaming of a
               // substituted first child to oldName lets the merge proceed.
               this.mergeNode(newContent, this.applyName(oldName, old));
            }

            this.getSession().setInputFile(oldFile);
         } else {
            this.logMessage(LogLevel.INFO.getLevelName(), Messages.format(messages2[8]));
         }

         this.runAndWait(exporterSvc);
         return exporterSvc;
      } else {
         return null;
      }
   }

   /**
    * Returns old unchanged unless its first child is named messages2[7]; then that child is
    * renamed to oldRoot, a warning is logged and the child is returned.
    */
   private TreeNode2 applyName(@NeverNull String oldRoot, @NeverNull TreeNode2 old) {
      TreeNode2 firstChild = old.getChild(0);
      if (firstChild != null && messages2[7].equals(firstChild.getName())) {
         this.logMessage(LogLevel.WARNING.getLevelName(), Messages.format(messages2[12]));
         firstChild.setName(oldRoot);
         old = firstChild;
      }

      return old;
   }

   @MayBeNull
   public static TreeNode2 findNode(TreeNode2 root, Predicate<TreeNode2> predicate) {
      // The deque acts as a queue: pollFirst with addLast visits level by level, so the shallowest
      // match wins. For root R with children A and B, where A has child C, the order is R, A, B,
      // C.
      Deque<TreeNode2> stack = new ArrayDeque<>();
      stack.add(root);

      while (!stack.isEmpty()) {
         TreeNode2 node = (TreeNode2)stack.pollFirst();
         if (predicate.test(node)) {
            return node;
         }

         for (TreeNode2 child : node.getChildren()) {
            stack.addLast(child);
         }
      }

      return null;
   }

   /**
    * SneakyThrows lets the exception returned by unwrap be thrown without a throws clause.
    */
   @SneakyThrows
   public ProjectLoader createProject() {
      FileEntry request = this.getSession();
      this.bindProgress(request);
      PackageBase pkg = AppContext9.resolve(request.getClassLoaderRef(), PackageBase.class);
      ProjectLoader exporterSvc = new ProjectLoader(this.getSession().getContext(), pkg, request.getMode(), true, true, request.getSettings());

      try {
         if (this.options != null) {
            exporterSvc.setOptions(this.options);
         }
      } catch (Exception e) {
         throw unwrap(e);
      }

      exporterSvc.context = AppContext7.getContext();
      exporterSvc.setInputs(request.getInputs());
      exporterSvc.setListener(this.listener);

      // If setting the output file fails, the path and stack trace are logged and null is
      // returned, which makes resolveFile and createRoot return null as well.
      try {
         exporterSvc.setOutputFile(this.getOutputFile());
         return exporterSvc;
      } catch (Exception e) {
         Log.logger.error(messages2[13] + this.getOutputFile());
         Log.logger.error(Log.stackTraceOf(e));
         return null;
      }
   }

   private boolean runAndWait(ProjectLoader exporterSvc) {
      ExecutorService executorSvc = Executors.newSingleThreadExecutor();
      // The loader runs on its own single thread. applyState reads the counts right after the
      // start, before the wait, so they hold whatever the loader reports at that moment.
      Future<Boolean> future = exporterSvc.startAsync(exporterSvc.getRoot(), executorSvc);
      this.applyState(exporterSvc);

      try {
         // The wait is capped at 10 days; on success the task's Boolean result is returned.
         return (Boolean)future.get(10L, TimeUnit.DAYS);
      } catch (InterruptedException e) {
         Log.logger.error(Log.stackTraceOf(e));
         this.logMessage(LogLevel.ERROR.getLevelName(), messages2[15]);
         // Restores the interrupt flag so callers further up can still see the interruption.
         Thread.currentThread().interrupt();
         return false;
      } catch (ExecutionException | TimeoutException e) {
         Log.logger.error(messages2[5] + Preferences.getInstance().getPath());
         Log.logger.error(Log.stackTraceOf(e));
         this.logMessage(LogLevel.ERROR.getLevelName(), messages2[0]);
         return false;
      }
   }

   private void applyState(ProjectLoader exporterSvc) {
      this.totalCount = exporterSvc.getTotalCount();
      this.doneCount = exporterSvc.getDoneCount();
      this.logSummary();
   }

   /**
    * Returns a new list, empty when the node has no children, so callers can change it without
    * touching the node.
    */
   public static List<TreeNode2> childrenOf(TreeNode2 n) {
      if (CollectionUtils.isEmpty(n.getChildren())) {
         return new ArrayList<>();
      }

      return new ArrayList<>(n.getChildren());
   }

   /**
    * Nodes merge only when their names are equal. Then from's attributes replace to's, and
    * children are paired through recursive calls. The result is true for any name match, even when
    * some children find no partner; those mismatches are only logged.
    */
   public boolean mergeNode(@NeverNull TreeNode2 to, @NeverNull TreeNode2 from) {
      if (!to.getName().equals(from.getName())) {
         return false;
      } else {
         Log.logger.debug(messages2[10] + to.getPath() + messages2[18] + from.getPath());
         if (!to.getAttributes().isChecked()) {
            Log.logger.debug(messages2[30] + to.getPath());
         }

         to.setAttributes(from.getAttributes());
         if (to.getChildren() != null && from.getChildren() != null) {
            int fromChildrenSz = from.getChildren() == null ? 0 : from.getChildren().size();
            int toChildrenSz = to.getChildren() == null ? 0 : to.getChildren().size();
            int fromChildrenSz_rem = fromChildrenSz;
            int toChildrenSz_rem = toChildrenSz;

            // Each child of to takes the first child of from that merges with it, and both
            // remaining counts drop by one. For example, if to has 3 children, from has 2 and both
            // of from's match, toChildrenSz_rem ends at 1 and fromChildrenSz_rem at 0.
            for(int i = 0; i < toChildrenSz; ++i) {
               for(int j = 0; j < fromChildrenSz; ++j) {
                  if (this.mergeNode((TreeNode2)to.getChildren().get(i), (TreeNode2)from.getChildren().get(j))) {
                     --fromChildrenSz_rem;
                     --toChildrenSz_rem;
                     break;
                  }
               }
            }

            int nodesAdd;
            // Unmatched from children are then compared by name with to's sub-nodes. nodesAdd
            // starts at the sub-node count and drops by one for each sub-node that matches, so 3
            // sub-nodes with 2 matches leave 1 and log an error.
            if (fromChildrenSz_rem > 0 && !CollectionUtils.isEmpty(to.getSubNodes())) {
               List<BaseSceneNode> toSubnodes = new ArrayList<>(to.getSubNodes());
               nodesAdd = to.getSubNodes() == null ? 0 : to.getSubNodes().size();

               for(int fi = 0; fi < toSubnodes.size(); ++fi) {
                  for(int ti = 0; ti < from.getChildren().size(); ++ti) {
                     if (((BaseSceneNode)toSubnodes.get(fi)).getName().equals(((TreeNode2)from.getChildren().get(ti)).getName())) {
                        Log.logger.debug(messages2[17] + to.getPath() + "" + ((BaseSceneNode)toSubnodes.get(fi)).getName() + messages2[27] + ((TreeNode2)from.getChildren().get(ti)).getPath());
                        --nodesAdd;
                        --fromChildrenSz_rem;
                        break;
                     }
                  }
               }

               if (nodesAdd > 0) {
                  this.logMessage(LogLevel.ERROR.getLevelName(), messages2[21] + to.getPath() + messages2[11] + toSubnodes.size() + messages2[20]);
               }
            }

            if (toChildrenSz_rem > 0) {
               this.logMessage(LogLevel.ERROR.getLevelName(), messages2[1] + to.getPath() + messages2[28] + toChildrenSz_rem + messages2[6]);
            }

            if (fromChildrenSz_rem > 0) {
               this.logMessage(LogLevel.ERROR.getLevelName(), messages2[1] + from.getPath() + messages2[28] + fromChildrenSz_rem + messages2[14]);
            }

            // With debug flags on, a merge in which every child on both sides found a partner is
            // also logged, with both child counts.
            if (DebugFlags.isEnabled() && (fromChildrenSz > 0 || toChildrenSz > 0) && fromChildrenSz_rem + toChildrenSz_rem == 0) {
               this.logMessage(messages2[19], messages2[16] + to.getPath() + messages2[4] + fromChildrenSz + "" + toChildrenSz + messages2[22]);
            }

            return true;
         } else {
            return true;
         }
      }
   }

   private File backupFile() {
      File inputFile = this.getSession().getInputFile();
      return new File(inputFile.getParentFile(), FilenameUtils.getBaseName(inputFile.getName()) + ReportWriter.gbDeltaLabel.getSuffix());
   }

   private static Exception unwrap(Exception t) {
      return t;
   }


   /**
    * Each table entry comes from a chunk whose characters are XOR-ed with key ^ mask, where mask
    * cycles through seven values by character index. The 31 slots cover indexes 0 to 30 used
    * above.
    */
   static
   {
      // Decodes the message table, stored in two packed parts with different keys
      String[] decoded = new String[31];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 38;
      int position = -1;
      int key = 3;
      boolean secondPart = false;

      if (data.isEmpty()) {
         java.util.Arrays.fill(decoded, "");
      } else
      while(true) {
         // position is pre-incremented past the length character read at the end of the previous
         // chunk; it starts at -1 so the first chunk begins at index 0.
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 43;
                  break;
               case 1:
                  mask = 100;
                  break;
               case 2:
                  mask = 2;
                  break;
               case 3:
                  mask = 33;
                  break;
               case 4:
                  mask = 71;
                  break;
               case 5:
                  mask = 104;
                  break;
               default:
                  mask = 18;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         // When the first part runs out, the state resets for the second part with first chunk
         // length 28 and key 38; the loop ends when that part also runs out.
         if (secondPart) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 28;
         position = -1;
         key = 38;
         secondPart = true;
      }

      messages2 = decoded;
      label = messages2[2];
   }
}
