package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import com.lanvebex.lifecycle.extensibility.IExpandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import matrix.db.Context;

/**
 * 
 * This class is a class with same helpers methods.<br>
 *
 */
public class FLExpandProviderBase {

	/**
	 * bean for getIcons method
	 */
	private class TypeIconUrl extends ObjectWrapperAbstract {

		public TypeIconUrl(final String objType) {
			super(objType);
		}

		@Override
		public List<String> getAttribute(final String attrName) {
			return null;
		}
	}

	/**
	 * Update the nodes in list nodes with icon data
	 * @param context : 3dspace context
	 * @param list : list of nodes to update
	 * @param iconAttributes : icon attribute to set
	 * @param consumer : consumer, may be null
	 */
	protected void updateNodes(Context context, List<? extends IExpandNode> list, List<String> iconAttributes,
			Consumer<IStructureObject> consumer) {

		if (iconAttributes.isEmpty()) {
			return;
		}

		IFLIconService svc = new FLDefaultIconService();
		for (IExpandNode node : list) {

			if (!(node instanceof IStructureObject)) {
				continue;
			}
			IStructureObject struct = (IStructureObject) node;

			for (final String a : iconAttributes) {
				if (a.equals("thumbnail_2d") || a.equals("icon") || a.equals("type_icon_url")) {
					struct.setAttribute(a, getIconRelativeUrl(context, svc, node.getPid(), node.getEnoviaType()));
				}
			}
			if (consumer != null) {
				consumer.accept(struct);
			}
		}
	}

	private String getIconRelativeUrl(final Context ctx, final IFLIconService svc, String pid,
			final String enoviaType) {

		// build map
		Map<String, ObjectWrapperAbstract> itemsToGetIcon = null;
		itemsToGetIcon = new HashMap<String, ObjectWrapperAbstract>();
		itemsToGetIcon.put(pid, new TypeIconUrl(enoviaType));

		Map<String, Icon> icons = svc.getIcons(ctx, itemsToGetIcon);
		if (icons == null) {
			return "";
		}
		Icon icon = icons.get(pid);
		if (icon == null) {
			return "";
		}

		return icon.getSmall();
	}
}
