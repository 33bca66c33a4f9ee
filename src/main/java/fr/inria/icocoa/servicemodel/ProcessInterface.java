/*
 * Declares the queries a process description answers for a task name: the required tasks, whether
 * a task is atomic or composite, its inputs and outputs keyed by string, its process elements and
 * its required capability.
 */
package fr.inria.icocoa.servicemodel;

import fr.inria.icocoa.servicemodel.toolsobjects.ProcessElements;

import java.util.List;
import java.util.Map;

public interface ProcessInterface {

	public String getServiceName();
	
	public List<String> getRequiredTask();
	
	public String getTaskProcess(String taskName);
	
	public boolean isAtomic(String taskName);
	
	public boolean isComposite(String taskName);
	
	public Map<String,Input> getInputs(String taskName);
	
	public Map<String, Output> getOutputs(String taskName);
	
	public ProcessElements getProcessElements(String taskName);
	
	public Capability getRequiredCapability(String taskName);
}
