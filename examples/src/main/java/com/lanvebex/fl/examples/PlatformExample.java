/*
 * Plays the platform's role for the FL plug-ins. It first creates, with MQL, a root and an Engine
 * reference joined by an instance, plus a stream container linked to the root. It asks the
 * operation provider which provider handles the first operation and capability, and expands the
 * root through the factory only when that provider is the factory. It then deploys the
 * automatic-save parameter with every argument answered false. Last, it makes a same-named copy of
 * the container and hands the copy-to-original table to the lifecycle's Postprocess.
 */
package com.lanvebex.fl.examples;

import java.util.Hashtable;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import com.lanvebex.fl.modeler.lifecycle.FLStreamContainerLifeCycle;
import com.lanvebex.fl.modeler.provider.expand.FLExpandProviderFactory;
import com.lanvebex.fl.modeler.provider.operation.FLOperationProvider;
import com.lanvebex.fl.param.OtbParameterARCAutomaticSave;
import com.lanvebex.lifecycle.extensibility.ExpandOptions;
import com.lanvebex.lifecycle.extensibility.ExpandResult;
import com.lanvebex.lifecycle.extensibility.IAttributeSelect;
import com.lanvebex.lifecycle.extensibility.IExpandNode;
import com.lanvebex.lifecycle.extensibility.IServiceLocator;
import com.lanvebex.lifecycle.extensibility.OperationType;
import com.lanvebex.lifecycle.itf.CompletionData;
import com.lanvebex.lifecycle.itf.CompletionObject;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**
 * The platform's part for the plug-ins: it expands a logical structure through the FL operation and expand
 * providers (J3), deploys the automatic-save parameter (J4) and post-processes the duplicate of an FL stream
 * container (J5). The data is made with MQL, as the platform's administrator would.
 */
public class PlatformExample {

    public static void main(String[] args) throws Exception {
        Context context = new Context("admin_platform", "VPLMAdmin.Company Name.Default");
        context.start(true);
        // MQL "add bus" answers the new object's id, which the later connections use.
        String root = MQLCommand.exec(context, "add bus RFLVPMLogicalReference Root A PLMEntity.V_Name Root");
        String engine = MQLCommand.exec(context, "add bus RFLVPMLogicalReference Engine A PLMEntity.V_Name Engine");
        MQLCommand.exec(context, "add connection RFLVPMLogicalInstance from $1 to $2", root, engine);
        String container = MQLCommand.exec(context, "add bus FLStreamContainer Streams A");
        // Links the root to the container named "Streams", revision A, which is the object
        // duplicated further down.
        MQLCommand.exec(context, "add connection FLStreamRelation from $1 to $2", root, container);
        context.commit();

        // J3: the operation provider tells which provider expands, the factory makes it
        FLOperationProvider operations = new FLOperationProvider();
        // Takes only the first operation type and its first capability.
        OperationType operation = operations.OperationType()[0];
        UUID capability = operations.getCapabilites(operation)[0];
        Optional<UUID> providerId = operations.getProviderId(operation, capability);
        FLExpandProviderFactory factory = new FLExpandProviderFactory();
        System.out.println("J3 " + operation + " capability " + capability + " provider " + providerId.orElse(null));
        // The expand runs only when the provider id for this capability equals the factory's id;
        // otherwise only the line above is printed.
        if (providerId.equals(Optional.of(factory.getId()))) {
            ExpandOptions options = new ExpandOptions();
            options.expandLevels = 2;
            options.operationType = operation;
            // SELECT is a static field, so it is set during class initialization, before main
            // runs, even though it is declared below.
            ExpandResult result = factory.create(new IServiceLocator() {
            }).expand(context, List.of(root), options, SELECT, List.of());
            for (IExpandNode node : result.getNodes()) {
                System.out.println("  " + node.getEnoviaType() + " " + node.getPid() + ", " + node.getChildren().size()
                        + " children");
            }
        }

        // J4: deploy the parameter, unchecked (its default is true)
        int status = new OtbParameterARCAutomaticSave().deployParameter(context, argument -> false);
        System.out.println("J4 deployed (" + status + "): " + MQLCommand.exec(context,
                "print expression OtbParameterARCAutomaticSave select value dump"));

        // J5: the duplicate of the container (same name), then the lifecycle's post-processing
        context.start(true);
        // The copy keeps the name "Streams" and takes revision B, as the platform's duplicate
        // would.
        String copy = MQLCommand.exec(context, "add bus FLStreamContainer Streams B");
        Hashtable<String, CompletionData> made = new Hashtable<>();
        // The table is keyed by the copy's id and maps it to a list holding the original
        // container's id.
        made.put(copy, new CompletionData(List.of(container)));
        // A null answer means no error. Per the lifecycle test, the copy is renamed to its own
        // physicalid, which the print below shows.
        String answer = new FLStreamContainerLifeCycle().Postprocess(context, "Duplicate", true, new CompletionObject(made));
        context.commit();
        System.out.println("J5 " + (answer == null ? "no error" : answer) + ", copy " + copy + " named "
                + MQLCommand.exec(context, "print bus $1 select name dump", copy));
    }

    /**
     * Asks for icon as a computed object select and ds6w:label as a plain object select, with no
     * relationship selects.
     */
    private static final IAttributeSelect SELECT = new IAttributeSelect() {
        @Override
        public List<String> computeSelectBO() {
            return List.of("icon");
        }

        @Override
        public List<String> selectBO() {
            return List.of("ds6w:label");
        }

        @Override
        public List<String> selectRel() {
            return List.of();
        }
    };
}
